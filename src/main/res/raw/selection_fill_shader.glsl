precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Fills the selection (mask on unit 0) with the colour.
void main() {
    gl_FragColor = u_Color * texture2D(u_Texture0, v_TexCoordinate).a;
}
