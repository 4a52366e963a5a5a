precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Grows the selection mask of unit 0 by one pixel a pass: each pixel takes the largest mask value around it.
void main() {
    vec2 texel = 1.0 / u_TextureSize;
    float high = 0.0;
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            float a = texture2D(u_Texture0, v_TexCoordinate + vec2(float(x), float(y)) * texel).a;
            high = max(high, a);
        }
    }
    gl_FragColor = u_Color * high;
}
