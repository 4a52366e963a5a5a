precision mediump float;

uniform sampler2D u_Texture0;
uniform sampler2D u_NoiseTexture;
uniform sampler2D u_LayerTexture;
uniform vec4 u_Color;
uniform vec2 u_Random;
uniform float u_Radius;
uniform float u_Mix;

varying vec2 v_TexCoordinate;

// The stroke is sampled at a spot pushed by noise up to u_Radius away, and mixed by u_Mix with
// the layer colour under it.
void main() {
    vec2 offset = texture2D(u_NoiseTexture, v_TexCoordinate + u_Random).rg - 0.5;
    vec2 coord = v_TexCoordinate + offset * u_Radius;
    vec4 stroke = texture2D(u_Texture0, coord);
    vec4 layer = texture2D(u_LayerTexture, coord) * stroke.a;
    gl_FragColor = u_Color * mix(stroke, layer, u_Mix);
}
