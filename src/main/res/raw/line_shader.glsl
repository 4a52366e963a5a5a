precision mediump float;

uniform vec4 u_Color;
uniform vec2 u_Point1;
uniform vec2 u_Point2;
uniform float u_Width;
uniform float u_BlurRadius;

// A segment from u_Point1 to u_Point2, u_Width pixels wide, with a soft edge of u_BlurRadius.
void main() {
    vec2 v = u_Point2 - u_Point1;
    float len = length(v);
    float t = len > 0.0 ? clamp(dot(gl_FragCoord.xy - u_Point1, v / len), 0.0, len) : 0.0;
    vec2 spine = len > 0.0 ? u_Point1 + t * v / len : u_Point1;
    float dist = distance(gl_FragCoord.xy, spine);
    gl_FragColor = u_Color * (1.0 - smoothstep(u_Width / 2.0, u_Width / 2.0 + u_BlurRadius, dist));
}
