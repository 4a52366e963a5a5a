precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;
uniform float u_Intensity;

varying vec2 v_TexCoordinate;

float luminance(vec4 c) {
    return dot(c.rgb, vec3(0.299, 0.587, 0.114));
}

// Thick paint: the brightness of the picture is its height, lit from the top left.
void main() {
    vec2 d = 1.0 / u_TextureSize;
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    float h = luminance(color);
    float hx = luminance(texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, 0.0)));
    float hy = luminance(texture2D(u_Texture0, v_TexCoordinate + vec2(0.0, d.y)));
    vec3 normal = normalize(vec3((h - hx) * 4.0, (h - hy) * 4.0, 0.2));
    float light = dot(normal, normalize(vec3(-1.0, 1.0, 1.0)));
    vec3 lit = clamp(color.rgb * (0.6 + 0.6 * light), 0.0, color.a);
    gl_FragColor = u_Color * vec4(lit, color.a);
}
