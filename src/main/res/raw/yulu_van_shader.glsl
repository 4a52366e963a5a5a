precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;

varying vec2 v_TexCoordinate;

// Swirling strokes: samples are taken along a short line whose direction turns with the
// brightness of the picture.
void main() {
    vec4 color = texture2D(u_Texture0, v_TexCoordinate);
    float l = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    float angle = l * 6.2831853;
    vec2 dir = vec2(cos(angle), sin(angle)) * 2.0 / u_TextureSize;
    vec4 sum = color;
    for (int i = 1; i <= 3; i++) {
        sum += texture2D(u_Texture0, v_TexCoordinate + dir * float(i));
        sum += texture2D(u_Texture0, v_TexCoordinate - dir * float(i));
    }
    vec4 stroke = sum / 7.0;
    float sl = dot(stroke.rgb, vec3(0.299, 0.587, 0.114));
    vec3 rgb = clamp(mix(vec3(sl), stroke.rgb, 1.4), 0.0, stroke.a);
    gl_FragColor = u_Color * vec4(rgb, stroke.a);
}
