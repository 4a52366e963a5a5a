#extension GL_OES_EGL_image_external : require
precision mediump float;

uniform samplerExternalOES z_Texture0;
uniform vec4 u_Color;

varying vec2 v_TexCoordinate;

void main() {
    gl_FragColor = u_Color * texture2D(z_Texture0, v_TexCoordinate);
}
