precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Copies the source (unit 1) at this pixel through the head's alpha (unit 0).
void main() {
    vec4 source = texture2D(u_Texture1, gl_FragCoord.xy / u_TextureSize);
    gl_FragColor = source * u_Color.a * texture2D(u_Texture0, v_TexCoordinate).a;
}
