uniform mat4 u_MVPMatrix;

attribute vec4 a_Position;
attribute vec4 a_Color;
attribute float a_Size;
attribute float a_Angle;

varying vec4 v_Color;
varying float v_Angle;

void main() {
    v_Color = a_Color;
    v_Angle = a_Angle;
    gl_PointSize = a_Size;
    gl_Position = u_MVPMatrix * a_Position;
}
