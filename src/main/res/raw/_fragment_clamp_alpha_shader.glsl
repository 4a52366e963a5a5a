precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Premultiplied colour never exceeds its alpha.
void main() {
    vec4 color = u_Color * texture2D(u_Texture0, v_TexCoordinate);
    gl_FragColor = vec4(min(color.rgb, vec3(color.a)), color.a);
}
