precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Soft dabs of colour: the mean of a small cross of samples, a little lighter.
void main() {
    vec2 d = 3.0 / u_TextureSize;
    vec4 sum = texture2D(u_Texture0, v_TexCoordinate);
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, d.y));
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(-d.x, d.y));
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, -d.y));
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(-d.x, -d.y));
    vec4 color = sum / 5.0;
    vec3 rgb = min(color.rgb * 1.1 + 0.05 * color.a, vec3(color.a));
    gl_FragColor = u_Color * vec4(rgb, color.a);
}
