precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Flat, strong colours: saturation is raised and each channel cut to four levels.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    vec3 rgb = color.a > 0.0 ? color.rgb / color.a : vec3(0.0);
    float l = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = clamp(mix(vec3(l), rgb, 1.8), 0.0, 1.0);
    rgb = floor(rgb * 3.0 + 0.5) / 3.0;
    gl_FragColor = u_Color * vec4(rgb * color.a, color.a);
}
