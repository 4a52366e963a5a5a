precision mediump float;

uniform sampler2D u_Texture0;

varying vec2 v_TexCoordinate;

// Undoes the premultiplied alpha before the pixels are read back.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    gl_FragColor = color.a > 0.0 ? vec4(color.rgb / color.a, color.a) : vec4(0.0);
}
