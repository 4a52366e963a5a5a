precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Replaces the selection (unit 0) with the new mask (unit 1).
void main() {
    gl_FragColor = u_Color * texture2D(u_Texture1, v_TexCoordinate).a;
}
