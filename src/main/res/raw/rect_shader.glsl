precision mediump float;

uniform vec4 u_Color;

// The quad is scaled to the rectangle, so every fragment of it takes the colour.
void main() {
    gl_FragColor = u_Color;
}
