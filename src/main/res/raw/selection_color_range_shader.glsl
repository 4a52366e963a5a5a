precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform float u_Tolerance;

varying vec2 v_TexCoordinate;

// Selects the pixels of the layer on unit 0 whose colour lies within u_Tolerance of the colour.
void main() {
    vec4 layer = texture2D(u_Texture0, v_TexCoordinate);
    // The layer is premultiplied, so its colour is divided by its alpha before comparing.
    vec3 color = layer.a > 0.0 ? layer.rgb / layer.a : vec3(0.0);
    gl_FragColor = vec4(layer.a * step(distance(color, u_Color.rgb), u_Tolerance));
}
