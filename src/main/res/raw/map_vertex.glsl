// Cleaning path: vertices in GL units, points sized by aPointSize.
attribute vec3 aPosition;
uniform mat4 aMatrix;
uniform float aPointSize;

void main() {
    gl_Position = aMatrix * vec4(aPosition, 1.0);
    gl_PointSize = aPointSize;
}
