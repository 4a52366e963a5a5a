precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Keeps what either the selection (unit 0) or the new mask (unit 1) holds, but not both.
void main() {
    gl_FragColor = u_Color * abs(texture2D(u_Texture0, v_TexCoordinate).a - texture2D(u_Texture1, v_TexCoordinate).a);
}
