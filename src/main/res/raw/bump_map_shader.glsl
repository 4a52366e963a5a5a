precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// The alpha of the texture is a height map, lit from the top left.
void main() {
    vec2 d = 1.0 / u_TextureSize;
    float h = texture2D(u_Texture0, v_TexCoordinate).a;
    float hx = texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, 0.0)).a;
    float hy = texture2D(u_Texture0, v_TexCoordinate + vec2(0.0, d.y)).a;
    vec3 normal = normalize(vec3(h - hx, h - hy, 0.1));
    float light = clamp(dot(normal, normalize(vec3(-1.0, 1.0, 1.0))), 0.0, 1.0);
    gl_FragColor = u_Color * vec4(vec3(light), 1.0) * h;
}
