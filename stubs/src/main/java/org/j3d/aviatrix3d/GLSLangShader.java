package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class GLSLangShader extends Shader {
    private ShaderProgram program;

    public void setShaderProgram(ShaderProgram program) { this.program = program; }

    public ShaderProgram getShaderProgram() { return program; }

    public void setShaderArguments(ShaderArguments arguments) { }
}
