precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Clears the selected part (mask on unit 1) out of the layer (unit 0).
void main() {
    gl_FragColor = texture2D(u_Texture0, v_TexCoordinate) * (1.0 - texture2D(u_Texture1, v_TexCoordinate).a);
}
