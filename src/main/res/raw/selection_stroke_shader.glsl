precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Draws the edge of the selection (mask on unit 0) in the colour.
void main() {
    vec2 texel = 1.0 / u_TextureSize;
    float high = 0.0;
    float low = 1.0;
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            float a = texture2D(u_Texture0, v_TexCoordinate + vec2(float(x), float(y)) * texel).a;
            high = max(high, a);
            low = min(low, a);
        }
    }
    gl_FragColor = u_Color * (high - low);
}
