precision mediump float;

uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

// A quadratic curve's triangle with texture coordinates (0,0), (0.5,0), (1,1): the side of the
// curve where u * u - v < 0 is filled.
void main() {
    float u = v_TexCoordinate.x;
    float v = v_TexCoordinate.y;
    if (u * u - v > 0.0) discard;
    gl_FragColor = u_Color;
}
