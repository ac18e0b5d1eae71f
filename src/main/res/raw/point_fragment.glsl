// Cleaning path colour, premultiplied alpha.
precision mediump float;

void main() {
    gl_FragColor = vec4(0.45, 0.64, 0.77, 0.82);
}
