precision mediump float;

uniform sampler2D u_Texture0;

varying vec2 v_TexCoordinate;

// Any mark that reaches a smaller level stays fully set.
void main() {
    gl_FragColor = ceil(texture2D(u_Texture0, v_TexCoordinate));
}
