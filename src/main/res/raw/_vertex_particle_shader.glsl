uniform mat4 u_MVPMatrix;

attribute vec4 a_Position;
attribute vec4 a_Color;
attribute float a_Size;
attribute float a_Angle;
attribute float a_TLength;
attribute float a_DryoutAngle;
attribute vec2 a_StartPosition;

varying vec4 v_Color;
varying float v_Size;
varying float v_Angle;
varying float v_TLength;
varying float v_DryoutAngle;
varying vec2 v_StartPos;

void main() {
    v_Color = a_Color;
    v_Size = a_Size;
    v_Angle = a_Angle;
    v_TLength = a_TLength;
    v_DryoutAngle = a_DryoutAngle;
    v_StartPos = a_StartPosition;
    gl_PointSize = a_Size;
    gl_Position = u_MVPMatrix * a_Position;
}
