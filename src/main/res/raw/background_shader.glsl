precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// The background colour with the texture laid over it, always opaque.
void main() {
    vec4 paper = texture2D(u_Texture0, v_TexCoordinate);
    gl_FragColor = vec4(u_Color.rgb * (1.0 - paper.a) + paper.rgb * u_Color.a, 1.0);
}
