precision mediump float;

uniform vec4 u_Color;

// The grey and white squares shown behind transparent pixels, 16 pixels each.
void main() {
    vec2 cell = floor(gl_FragCoord.xy / 16.0);
    float light = mod(cell.x + cell.y, 2.0);
    gl_FragColor = u_Color * vec4(vec3(mix(0.8, 1.0, light)), 1.0);
}
