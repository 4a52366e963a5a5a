precision mediump float;

uniform vec4 u_Color;

// The area outside the crop is covered with the given colour.
void main() {
    gl_FragColor = u_Color;
}
