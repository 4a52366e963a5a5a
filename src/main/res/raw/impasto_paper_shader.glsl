precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Paint on paper: the coverage (alpha) of the paint is its height, lit from the top left.
void main() {
    vec2 d = 1.0 / u_TextureSize;
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    float hx = texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, 0.0)).a;
    float hy = texture2D(u_Texture0, v_TexCoordinate + vec2(0.0, d.y)).a;
    vec3 normal = normalize(vec3((color.a - hx) * 2.0, (color.a - hy) * 2.0, 0.2));
    float light = dot(normal, normalize(vec3(-1.0, 1.0, 1.0)));
    vec3 lit = clamp(color.rgb * (0.7 + 0.5 * light), 0.0, color.a);
    gl_FragColor = u_Color * vec4(lit, color.a);
}
