precision highp float;

uniform sampler2D u_Texture0;

varying vec2 v_TexCoordinate;

// Packs the alpha of the texture, as a value from 0 to 1, into the four 8-bit channels.
void main() {
    float value = texture2D(u_Texture0, v_TexCoordinate).a;
    vec4 bytes = fract(value * vec4(1.0, 255.0, 65025.0, 16581375.0));
    bytes -= bytes.yzww * vec4(1.0 / 255.0, 1.0 / 255.0, 1.0 / 255.0, 0.0);
    gl_FragColor = bytes;
}
