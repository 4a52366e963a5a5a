precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_NoiseTexture;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;
uniform vec2 u_Point;
uniform float u_Scale;

varying vec2 v_TexCoordinate;

// A glow around u_Point with rays from the noise texture, and a ring, added to the picture.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    vec2 d = (gl_FragCoord.xy - u_Point) / u_TextureSize.y;
    float dist = length(d);
    float angle = atan(d.y, d.x) / 6.2831853 + 0.5;
    float rays = texture2D(u_NoiseTexture, vec2(angle, 0.5)).r;
    float glow = exp(-dist * 8.0) * (0.6 + 0.4 * rays);
    float ring = exp(-abs(dist - 0.3) * 60.0) * 0.3;
    float flare = (glow + ring) * u_Scale * 2.0;
    vec3 rgb = color.rgb + vec3(1.0, 0.9, 0.7) * flare;
    float a = max(color.a, clamp(flare, 0.0, 1.0));
    gl_FragColor = u_Color * vec4(min(rgb, vec3(a)), a);
}
