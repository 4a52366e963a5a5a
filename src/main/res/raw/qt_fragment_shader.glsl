precision mediump float;

varying vec4 v_TLColor;
varying vec4 v_TRColor;
varying vec4 v_BRColor;
varying vec4 v_BLColor;

// Each point is a square whose colour blends between its four corner colours.
void main() {
    vec2 p = gl_PointCoord;
    vec4 top = mix(v_TLColor, v_TRColor, p.x);
    vec4 bottom = mix(v_BLColor, v_BRColor, p.x);
    gl_FragColor = mix(top, bottom, p.y);
}
