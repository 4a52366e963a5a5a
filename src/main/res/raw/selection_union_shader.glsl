precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Adds the new mask (unit 1) to the selection (unit 0).
void main() {
    gl_FragColor = u_Color * max(texture2D(u_Texture0, v_TexCoordinate).a, texture2D(u_Texture1, v_TexCoordinate).a);
}
