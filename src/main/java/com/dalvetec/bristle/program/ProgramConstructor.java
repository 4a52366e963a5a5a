/*
 * Builds GLSL ES 1.00 source text from ProgramSection pieces, each of which supplies variable
 * declarations and a slice of main(). Each ProgramMethod also becomes a function of its own. Only
 * pieces whose meetsCondition() is true contribute. constructShader first merges the active
 * variables into one list keyed by name. It then writes the header, the declarations grouped by
 * qualifier, the functions, and finally main() with the section bodies in list order.
 */
package com.dalvetec.bristle.program;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgramConstructor {

	/**
	 * Overload for shaders with no helper functions; it passes an empty method list.
	 */
	public static String constructShader(List<ProgramSection> sections) {
		return constructShader(new ArrayList<ProgramMethod>(), sections);
	}
	
	public static String constructShader(
			List<ProgramMethod> methods, 
			List<ProgramSection> sections) {
		
		// Variables are deduplicated by name only, because compareTo compares names. The first one
		// seen wins: if section A declares uniform float u and a later section declares varying
		// vec2 u, only the uniform survives.
		List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
		for (ProgramSection section : sections) {
			if(section.meetsCondition())
			{
				List<ProgramVariable> vs = section.getVariables();
				for (ProgramVariable pv : vs) {
					boolean exists = false;
					for (ProgramVariable v : vars) {
						if(v.compareTo(pv) == 0)
						{
							exists = true;
							break;
						}
					}
					if(!exists)
					{
						vars.add(pv);
					}
				}
			}
		}
		for (ProgramSection section : methods) {
			if(section.meetsCondition())
			{
				List<ProgramVariable> vs = section.getVariables();
				for (ProgramVariable pv : vs) {
					// Method locals are skipped here because they are declared inside the function
					// body below. The method's other variables join the shared list.
					if(pv.isLocal())continue;
					boolean exists = false;
					for (ProgramVariable v : vars) {
						if(v.compareTo(pv) == 0)
						{
							exists = true;
							break;
						}
					}
					if(!exists)
					{
						vars.add(pv);
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		addLine(sb, "#version 100");
		addLine(sb, "precision highp float;");
		// Declarations are grouped in the order uniform, attribute, varying, const, global, and
		// each group keeps first-seen order. Locals are held back for main().
		for (ProgramVariable var : vars) {
			if(var.isUniform())addLine(sb, var.getString());
		}
		for (ProgramVariable var : vars) {
			if(var.isAttribute())addLine(sb, var.getString());
		}
		for (ProgramVariable var : vars) {
			if(var.isVarying())addLine(sb, var.getString());
		}
		for (ProgramVariable var : vars) {
			if(var.isConst())addLine(sb, var.getString());
		}
		for (ProgramVariable var : vars) {
			if(var.isGlobal())addLine(sb, var.getString());
		}
		for (ProgramMethod method : methods) {
			if(method.meetsCondition())
			{
				// A nameless ProgramVariable is built only to turn the return-type code into its
				// GLSL word.
				ProgramVariable returnType = new ProgramVariable("", method.getReturnType());
				addLine(sb, returnType.getType() + " " + method.getName() + "(");
				List<ProgramVariable> parameters = method.getParameters();
				// Each parameter and each ", " separator is written on its own line. Only type and
				// name are used, so a parameter's scope is ignored.
				for (int i = 0; i < parameters.size(); i++) {
					ProgramVariable parameter = parameters.get(i);
					if(i > 0)addLine(sb, ", ");
					addLine(sb, parameter.getType() + " " + parameter.getName());
				}
				addLine(sb, ") {");
				//declared variables
				List<ProgramVariable> mvars = method.getVariables();
				for (ProgramVariable var : mvars) {
					if(var.isLocal())addLine(sb, var.getString());
				}
				if(method.meetsCondition())addLine(sb, method.getMain());
				sb.append("}");
			}
		}
		// main() declares only section locals and then appends each active section's body.
		// meetsCondition is asked again here, so it must give the same answer as in the merge
		// pass.
		addLine(sb, "void main() {");
		for (ProgramVariable var : vars) {
			if(var.isLocal())addLine(sb, var.getString());
		}
		for (ProgramSection section : sections) {
			if(section.meetsCondition())addLine(sb, section.getMain());
		}
		sb.append("}");
		return sb.toString();
	}

	public static void addLine(StringBuilder sb, String s) {
		sb.append(s);
		sb.append("\n");
	}
	
	public static class ProgramVariable implements Comparable<ProgramVariable> {
		
		/**
		 * These are the type codes read by getType; an unknown code yields an empty type word.
		 */
		public static final int INT = 0,
				FLOAT = 1,
				VEC2 = 2,
				VEC3 = 3,
				VEC4 = 4,
				SAMPLER_1D = 5,
				SAMPLER_2D = 6,
				MAT2 = 7,
				MAT3 = 8,
				MAT4 = 9,
				BOOL = 10;
		
		/**
		 * LOCAL is 0, so the two-argument constructor makes a local variable. GLOBAL, like LOCAL,
		 * gets no qualifier word from getScope.
		 */
		public static final int UNIFORM = 1,
				VARYING = 2,
				CONST = 3,
				ATTRIBUTE = 4,
				GLOBAL = 5;
		
		public static final int LOCAL = 0;
		
		private int type;
		private int scope;
		private String name;
		private String initialization;
		
		public ProgramVariable(String name, int type) {
			this.name = name;
			this.type = type;
		}
		
		public ProgramVariable(
				String name, int type, int scope) {
			this.name = name;
			this.type = type;
			this.scope = scope;
		}
		
		public ProgramVariable(
				String name, int type, int scope, String initialization) {
			this.name = name;
			this.type = type;
			this.scope = scope;
			this.initialization = initialization;
		}
		
		/**
		 * For example, ("tex", SAMPLER_2D, UNIFORM) gives "uniform sampler2D tex;". A local with
		 * initialization "0.0" gives " float t = 0.0;", with a leading space from the empty scope
		 * word.
		 */
		public String getString()
		{
			return getScope() + " " + 
					getType() + " " + name + getInitialization();
		}
		
		private String getScope()
		{
			switch(scope)
			{
			case UNIFORM:return "uniform";
			case VARYING:return "varying";
			case ATTRIBUTE:return "attribute";
			case CONST:return "const";
			}
			return "";
		}
		
		private String getType()
		{
			switch(type)
			{
			case INT:return "int";
			case FLOAT:return "float";
			case VEC2:return "vec2";
			case VEC3:return "vec3";
			case VEC4:return "vec4";
			case SAMPLER_1D:return "sampler1D";
			case SAMPLER_2D:return "sampler2D";
			case MAT2:return "mat2";
			case MAT3:return "mat3";
			case MAT4:return "mat4";
			case BOOL:return "bool";
			}
			return "";
		}
		
		private String getInitialization() {
			return initialization != null ? " = " + initialization + ";" : ";";
		}

		public String getName() {
			return name;
		}
		
		public boolean isUniform()
		{
			return scope == UNIFORM;
		}
		
		public boolean isAttribute()
		{
			return scope == ATTRIBUTE;
		}
		
		public boolean isVarying()
		{
			return scope == VARYING;
		}
		
		public boolean isConst()
		{
			return scope == CONST;
		}
		
		public boolean isLocal()
		{
			return scope == LOCAL;
		}
		
		public boolean isGlobal()
		{
			return scope == GLOBAL;
		}
		
		/**
		 * Comparing names only is what makes the merge ignore type and scope; a null name throws.
		 */
		@Override
		public int compareTo(ProgramVariable another) {
			return this.name.compareTo(another.name);
		}

		
	}
	
	/**
	 * A shader contributor: its variables, its fragment of main(), and whether it is active.
	 */
	public interface ProgramSection {
		
		public List<ProgramVariable> getVariables();

		public String getMain();
		
		public boolean meetsCondition();
		
	}
	
	/**
	 * A section that is emitted as its own function. getReturnType gives one of ProgramVariable's
	 * type codes.
	 */
	public interface ProgramMethod extends ProgramSection {
		
		public String getName();

		public int getReturnType();

		public List<ProgramVariable> getParameters();
		
	}
	
}
