precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Takes the selection (unit 0) away from the new mask (unit 1).
void main() {
    gl_FragColor = u_Color * texture2D(u_Texture1, v_TexCoordinate).a * (1.0 - texture2D(u_Texture0, v_TexCoordinate).a);
}
