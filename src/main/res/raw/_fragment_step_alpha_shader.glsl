precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Fragments below one step of an 8-bit alpha are dropped, so faint fringes are not sampled.
void main() {
    vec4 color = u_Color * texture2D(u_Texture0, v_TexCoordinate);
    gl_FragColor = color * step(1.0 / 255.0, color.a);
}
