precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// Shows the selection mask (the alpha of unit 0) in the colour.
void main() {
    gl_FragColor = u_Color * texture2D(u_Texture0, v_TexCoordinate).a;
}
