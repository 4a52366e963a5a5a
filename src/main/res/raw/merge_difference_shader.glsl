precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_Texture1;
uniform sampler2D u_Texture2;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Where the layers up to the selection (unit 2) differ from the layers below it (unit 1), the
// merged pixel takes that look; elsewhere the lower layer (unit 0) keeps its own.
void main() {
    vec4 below = texture2D(u_Texture1, v_TexCoordinate);
    vec4 top = texture2D(u_Texture2, v_TexCoordinate);
    vec4 d = abs(top - below);
    float changed = step(0.5 / 255.0, max(max(d.r, d.g), max(d.b, d.a)));
    gl_FragColor = u_Color * mix(texture2D(u_Texture0, v_TexCoordinate), top, changed);
}
