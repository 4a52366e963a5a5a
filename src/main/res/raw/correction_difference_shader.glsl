precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform vec2 u_TextureSize;

// White where the layer (unit 0) differs from the previous copy (unit 1), else clear.
void main() {
    vec2 coord = gl_FragCoord.xy / u_TextureSize;
    vec4 d = abs(texture2D(u_Texture0, coord) - texture2D(u_Texture1, coord));
    float changed = step(0.5 / 255.0, max(max(d.r, d.g), max(d.b, d.a)));
    gl_FragColor = vec4(changed);
}
