precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Black ink, a dotted mid-tone screen and white paper, chosen by brightness.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);
    float l = dot(rgb, vec3(0.299, 0.587, 0.114));
    vec2 cell = mod(gl_FragCoord.xy, 6.0) - 3.0;
    float screen = step(length(cell), 1.5);
    float ink = l < 0.3 ? 0.0 : (l < 0.65 ? 1.0 - screen : 1.0);
    gl_FragColor = u_Color * vec4(vec3(ink) * color.a, color.a);
}
