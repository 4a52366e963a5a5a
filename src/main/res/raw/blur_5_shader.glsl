precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_TextureSize;
uniform float u_BlurRadius;

varying vec2 v_TexCoordinate;

// The mean of five samples: the centre and one u_BlurRadius pixels away on each side.
void main() {
    vec2 d = u_BlurRadius / u_TextureSize;
    vec4 sum = texture2D(u_Texture0, v_TexCoordinate);
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(d.x, 0.0));
    sum += texture2D(u_Texture0, v_TexCoordinate - vec2(d.x, 0.0));
    sum += texture2D(u_Texture0, v_TexCoordinate + vec2(0.0, d.y));
    sum += texture2D(u_Texture0, v_TexCoordinate - vec2(0.0, d.y));
    gl_FragColor = u_Color * sum / 5.0;
}
