precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Inverts the selection mask of unit 0: what was selected is not, and the rest is.
void main() {
    gl_FragColor = u_Color * (1.0 - texture2D(u_Texture0, v_TexCoordinate).a);
}
