precision mediump float;

uniform vec4 u_Color;
uniform vec2 u_Point;
uniform float u_Radius;
uniform float u_Width;
uniform float u_BlurRadius;
uniform int u_Filled;

// A disc of u_Radius pixels around u_Point when u_Filled is 1, else a ring u_Width wide on its
// edge; both with a soft edge of u_BlurRadius.
void main() {
    float dist = distance(gl_FragCoord.xy, u_Point);
    float width = u_Radius;
    if (u_Filled == 0) {
        dist = abs(u_Radius - dist);
        width = u_Width / 2.0;
    }
    gl_FragColor = u_Color * (1.0 - smoothstep(width, width + u_BlurRadius, dist));
}
