uniform mat4 u_MVPMatrix;

attribute vec4 a_Position;
attribute vec4 a_TLColor;
attribute vec4 a_TRColor;
attribute vec4 a_BRColor;
attribute vec4 a_BLColor;
attribute float a_Size;

varying vec4 v_TLColor;
varying vec4 v_TRColor;
varying vec4 v_BRColor;
varying vec4 v_BLColor;

void main() {
    v_TLColor = a_TLColor;
    v_TRColor = a_TRColor;
    v_BRColor = a_BRColor;
    v_BLColor = a_BLColor;
    gl_PointSize = a_Size;
    gl_Position = u_MVPMatrix * a_Position;
}
