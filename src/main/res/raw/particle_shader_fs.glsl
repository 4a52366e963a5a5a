precision mediump float;

uniform sampler2D u_Texture0;

varying vec4 v_Color;
varying float v_Angle;

// Each point shows the texture turned by its angle, in its colour.
void main() {
    vec2 coord = gl_PointCoord - 0.5;
    float s = sin(v_Angle);
    float c = cos(v_Angle);
    coord = vec2(c * coord.x - s * coord.y, s * coord.x + c * coord.y) + 0.5;
    gl_FragColor = v_Color * texture2D(u_Texture0, coord);
}
