precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// A warm tone: red and yellow lifted, blue lowered.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    vec3 rgb = color.rgb + vec3(0.08, 0.03, -0.08) * color.a;
    gl_FragColor = u_Color * vec4(clamp(rgb, 0.0, color.a), color.a);
}
