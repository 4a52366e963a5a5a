precision mediump float;

uniform sampler2D u_Texture0;
uniform vec4 u_Color;
uniform vec2 u_LoupePos;
uniform float u_Radius;
uniform float u_Zoom;
uniform int u_Fill;

varying vec2 v_TexCoordinate;

// Only the circle of u_Radius around u_LoupePos is drawn, showing the picture u_Zoom times
// larger; with u_Fill set it is filled with the colour, as the loupe's background.
void main() {
    if (distance(v_TexCoordinate, u_LoupePos) > u_Radius) discard;
    if (u_Fill == 1) {
        gl_FragColor = u_Color;
    } else {
        vec2 coord = u_LoupePos + (v_TexCoordinate - u_LoupePos) / u_Zoom;
        gl_FragColor = u_Color * texture2D(u_Texture0, coord);
    }
}
