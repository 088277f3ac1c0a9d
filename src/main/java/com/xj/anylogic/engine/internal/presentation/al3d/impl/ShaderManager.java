/*
 * Builds and hands out GLSL shader variants that all come from one vertex and fragment source
 * pair. Each getter builds its variant on first use by replacing placeholder tokens with 0 or 1
 * and binding sampler uniforms, and also substitutes a level taken from the renderer's
 * presentation depth, capped at 7. Sources come from a static cache filled once from a gzipped
 * bundle, with single resources as fallback. refreshShaders raises the level when the depth grows
 * and rebuilds every variant built so far; for shaders in a live scene graph the new program waits
 * for the node update callback, where old shader objects are marked for deletion.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.j3d.aviatrix3d.GLSLangShader;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.Shader;
import org.j3d.aviatrix3d.ShaderArguments;
import org.j3d.aviatrix3d.ShaderObject;
import org.j3d.aviatrix3d.ShaderProgram;

/**
 * Pool of GLSLang shader variants built from one shader source.
 * <p>
 * Variants are created lazily and rebuilt when the supported shader level rises.
 */
class ShaderManager implements NodeUpdateListener
{
    /**
     * Kept as each shader's user data: the inputs needed to rebuild it and the level it was built
     * for; pendingLevel and pendingProgram hold a rebuild waiting for the scene's update callback,
     * and -1 means no level.
     */
    private static final class ShaderState
    {
        final String vertexSource;
        final String fragmentSource;
        final String[] defines;
        int builtLevel;
        int pendingLevel;
        ShaderProgram pendingProgram;

        public ShaderState(String vertexSource, String fragmentSource, String[] defines)
        {
            this.builtLevel = -1;
            this.pendingLevel = -1;
            this.vertexSource = vertexSource;
            this.fragmentSource = fragmentSource;
            this.defines = defines;
        }
    }


    /**
     * Upper bound on the level, whatever presentation depth the renderer reports.
     */
    private static int maxLevel = 7;

    private static final String baseShaderName = new PackedString(new long[]{-1639392281771690738L, -5819081175390534217L, 7179051560071370794L}).toString();

    // placeholders replaced in the shader sources
    private static final String alwaysOnFlag = new PackedString(new long[]{-4809709466330893027L, -8384525700213222689L, -2847000595658437563L}).toString();
    private static final String onValue = "1";
    private static final String levelKey = new PackedString(new long[]{-883907325977939909L, 2848969334199441653L, -2293139495305868851L}).toString();
    private static final String maskedShaderFlag = new PackedString(new long[]{-7145202140508309897L, -7724561165240430971L, 2130746058532028201L}).toString();
    private static final String textureFlag = new PackedString(new long[]{4731548323639549546L, -5369393547625836245L, -4103559355766593122L}).toString();
    private static final String secondSamplerFlag = new PackedString(new long[]{2629883702745570635L, 7371206108546325672L, -3227126672873161057L}).toString();
    private static final String thirdSamplerFlag = new PackedString(new long[]{-5260595870585095891L, -2665862838230644293L, 4141069392675125395L}).toString();

    /**
     * offValue switches a placeholder off; onValue and enabledValue both put 1.
     */
    private static final String offValue = "0";
    private static final String enabledValue = "1";

    // sampler uniform names
    private static final String firstSamplerName = new PackedString(new long[]{-8822859764394295803L, 9104709378555773700L}).toString();
    private static final String secondSamplerName = new PackedString(new long[]{3171139783218381844L, -2682637357980459982L, -7591607074780324447L}).toString();
    private static final String thirdSamplerName = new PackedString(new long[]{3795325169125107238L, 3651366163946781888L, -3334041060265057230L}).toString();

    private final SceneRenderer context;

    /** Shader without texture samplers */
    private GLSLangShader basicShader;
    /** Shader with one texture sampler */
    private GLSLangShader textureShader;
    /** Shader with two texture samplers */
    private GLSLangShader dualTextureShader;
    /** Shader with three texture samplers */
    private GLSLangShader triTextureShader;
    /** Shader with one texture sampler and the masked flag on */
    private GLSLangShader maskedShader;

    /**
     * Static, so it is shared by all managers; filled on the first readShaderSource call and keyed
     * by resource path.
     */
    private static Map<String, String> sourceCache = null;

    /** Highest shader level built so far, -1 before the first build */
    private int level = -1;

    ShaderManager(SceneRenderer context)
    {
        this.context = context;
    }

    Shader getBasicShader()
    {
        if (basicShader == null)
        {
            // Every variant passes all five placeholders, so each one in the source gets a value;
            // here every feature flag is off.
            basicShader = createShader(baseShaderName, new ShaderArguments(),
                maskedShaderFlag, offValue,
                textureFlag, offValue,
                secondSamplerFlag, offValue,
                thirdSamplerFlag, offValue,
                alwaysOnFlag, onValue);
        }
        return basicShader;
    }

    Shader getTextureShader()
    {
        if (textureShader == null)
        {
            ShaderArguments args = new ShaderArguments();
            args.setUniformSampler(firstSamplerName, 0);
            textureShader = createShader(baseShaderName, args,
                maskedShaderFlag, offValue,
                textureFlag, enabledValue,
                secondSamplerFlag, offValue,
                thirdSamplerFlag, offValue,
                alwaysOnFlag, onValue);
        }
        return textureShader;
    }

    Shader getDualTextureShader()
    {
        if (dualTextureShader == null)
        {
            ShaderArguments args = new ShaderArguments();
            args.setUniformSampler(firstSamplerName, 0);
            args.setUniformSampler(secondSamplerName, 1);
            dualTextureShader = createShader(baseShaderName, args,
                maskedShaderFlag, offValue,
                textureFlag, enabledValue,
                secondSamplerFlag, enabledValue,
                thirdSamplerFlag, offValue,
                alwaysOnFlag, onValue);
        }
        return dualTextureShader;
    }

    Shader getTriTextureShader()
    {
        if (triTextureShader == null)
        {
            ShaderArguments args = new ShaderArguments();
            args.setUniformSampler(firstSamplerName, 0);
            args.setUniformSampler(secondSamplerName, 1);
            args.setUniformSampler(thirdSamplerName, 2);
            triTextureShader = createShader(baseShaderName, args,
                maskedShaderFlag, offValue,
                textureFlag, enabledValue,
                secondSamplerFlag, enabledValue,
                thirdSamplerFlag, enabledValue,
                alwaysOnFlag, onValue);
        }
        return triTextureShader;
    }


    Shader getMaskedShader()
    {
        if (maskedShader == null)
        {
            ShaderArguments args = new ShaderArguments();
            args.setUniformSampler(firstSamplerName, 0);

            // Same sampler and texture flag as the texture variant, with the masked flag also on.
            maskedShader = createShader(baseShaderName, args,
                maskedShaderFlag, enabledValue,
                textureFlag, enabledValue,
                secondSamplerFlag, offValue,
                thirdSamplerFlag, offValue,
                alwaysOnFlag, onValue);
        }
        return maskedShader;
    }

    /**
     * applyLevel and updateNodeDataChanges later cast the user data set here back to ShaderState.
     * updateLevel may raise the manager's level, so a variant created after the depth grows starts
     * at the new level.
     */
    private GLSLangShader createShader(String namePrefix, ShaderArguments args, String... defines)
    {
        ShaderState state = new ShaderState(readShaderSource(namePrefix, true), readShaderSource(namePrefix, false), defines);
        // build for the current shader level
        state.builtLevel = updateLevel();
        GLSLangShader retVal = new GLSLangShader();
        ShaderProgram prog = buildProgram(state, state.builtLevel);
        retVal.setShaderProgram(prog);
        retVal.setShaderArguments(args);
        retVal.setUserData(state);
        return retVal;
    }


    /**
     * Returns the source stored under shader prefix + name + vertex or fragment suffix. The bundle
     * is parsed only once; its line endings are normalized to EngineHelpers.lineSeparator, which is
     * the same form readStream produces.
     */
    static String readShaderSource(String namePrefix, boolean isVertex)
    {
        // The bundle path and every source key begin with this prefix.
        String shaderPrefix = new PackedString(new long[]{7213443173151482667L, 8492208355007974691L, 3824615466827016525L, -4952615190186750194L, -4781944019731149357L}).toString();
        // First call only: parse the whole bundle into the cache. If the bundle is absent or
        // reading it throws, the cache starts empty and each source is later read from its own
        // resource.
        if (sourceCache == null)
        {
            // read all sources from one gzipped bundle, if present
            Map<String, String> fileMap = new HashMap<String, String>();
            try
            {
                InputStream is = ShaderManager.class.getClassLoader().getResourceAsStream(shaderPrefix + new PackedString(new long[]{8501593881936008536L, 7248420587003704368L}).toString());
                if (is != null)
                {
                    GZIPInputStream zStream = new GZIPInputStream(is);
                    try
                    {
                        Pattern p;
                        // Entries have the form ~file~key~text~body~end~; the lazy groups with
                        // DOTALL let a body span lines and end it at the first ~end~.
                        p = Pattern.compile("\\Q~file~\\E(.*?)\\Q~text~\\E(.*?)\\Q~end~\\E", Pattern.DOTALL);

                        Pattern newlinesPattern = Pattern.compile("\\r\\n?|\\n");

                        final String input = readStream(zStream);

                        Matcher m = p.matcher(input);
                        while (m.find())
                        {
                            fileMap.put(m.group(1), newlinesPattern.matcher(m.group(2)).replaceAll(EngineHelpers.lineSeparator));
                        }
                    }
                    finally
                    {
                        zStream.close();
                    }
                }
            }
            catch (Exception e)
            {
            }

            sourceCache = fileMap;
        }

        // The same key serves as the cache key and as the fallback resource path.
        String fileKey = shaderPrefix + namePrefix + (isVertex ? new PackedString(new long[]{-735063999089014821L, 126911250020080232L}).toString() : new PackedString(new long[]{-283367934253335527L, -817170258834755686L}).toString());

        String shaderText = sourceCache.get(fileKey);
        // Keys missing from the bundle are loaded from their own resource and cached; a missing
        // resource makes readStream throw a RuntimeException.
        if (shaderText == null)
        {
            shaderText = readStream(ShaderManager.class.getClassLoader().getResourceAsStream(fileKey));
            sourceCache.put(fileKey, shaderText);
        }

        return shaderText;
    }

    private static ShaderProgram buildProgram(ShaderState state, int level)
    {
        // The level placeholder is replaced after the variant's flags, using the level passed in
        // rather than the manager's field.
        return compileAndLink(state.vertexSource, state.fragmentSource, state.defines, levelKey, String.valueOf(level));
    }


    /**
     * @return new supported shader level value.
     */
    private int updateLevel()
    {
        // The level only rises: from -1 with depth 3 it becomes 3; at 4, a depth of 2 keeps 4 and
        // a depth of 10 gives 7.
        level = Math.max(level, Math.min(context.getPresentationDepth(), maxLevel));
        return level;
    }

    void refreshShaders()
    {
        int oldLevel = level;
        updateLevel();

        // No variant needs a rebuild unless the level actually rose.
        if (level == oldLevel)
        {
            return;
        }

        // Only variants already created are touched; the rest get the new level when first built.
        applyLevel(basicShader, level);
        applyLevel(textureShader, level);
        applyLevel(dualTextureShader, level);
        applyLevel(triTextureShader, level);
        applyLevel(maskedShader, level);
    }

    private void applyLevel(GLSLangShader shd, int newLevel)
    {
        if(shd == null)
        {
            return;
        }

        ShaderState state = (ShaderState) shd.getUserData();
        // Skips a shader already built for, or already waiting on, this level, so repeated
        // refreshes before the next frame build only once.
        if (state.builtLevel != newLevel && state.pendingLevel != newLevel)
        {
            // need to rebuild program
            ShaderProgram newProg = buildProgram(state, newLevel);
            // Aviatrix3D lets a live node change only inside an update callback, so dataChanged
            // queues updateNodeDataChanges to install the pending program.
            if (shd.isLive())
            {
                // will set program only on next frame
                state.pendingLevel = newLevel;
                state.pendingProgram = newProg;
                shd.dataChanged(this);
            }
            else
            {
                // Off the scene graph the swap happens at once, and the old program's objects are
                // released right away.
                ShaderProgram prog = shd.getShaderProgram();
                shd.setShaderProgram(newProg);
                releaseProgram(prog);
                state.builtLevel = newLevel;
                state.pendingLevel = -1;
                state.pendingProgram = null;
            }
        }
    }

    private static void releaseProgram(ShaderProgram prog)
    {
        if (prog == null)
        {
            return;
        }
        // Every shader object of the old program is marked for deletion; a null program is
        // ignored.
        ShaderObject shaderObjs[] = new ShaderObject[prog.getNumShaderObjects()];
        prog.getShaderObjects(shaderObjs);
        for (ShaderObject shObj : shaderObjs)
        {
            shObj.markForDeletion();
        }
    }


    static ShaderProgram compileAndLink(String vertexSource, String fragmentSource, String[] defines, String... extDefines)
    {
        // Both sources are required; a null one throws before any define is applied or anything is
        // compiled.
        if (vertexSource == null || fragmentSource == null)
        {
            throw new RuntimeException(new PackedString(new long[]{-3448369236067237129L, -2696740497156348920L, -2090675644972923101L, -1105277939504408610L, 970453090159615132L, 5584852569625554876L}).toString());
        }

        // apply defines
        vertexSource = applyDefines(vertexSource, defines);
        fragmentSource = applyDefines(fragmentSource, defines);
        vertexSource = applyDefines(vertexSource, extDefines);
        fragmentSource = applyDefines(fragmentSource, extDefines);

        // ShaderObject(true) is the vertex stage and false the fragment stage; each compiles
        // separately before both link into one program.
        ShaderObject vp = new ShaderObject(true);
        vp.setSourceStrings(new String[]{vertexSource}, 1);
        vp.compile();
        ShaderObject fp = new ShaderObject(false);
        fp.setSourceStrings(new String[]{fragmentSource}, 1);
        fp.compile();

        ShaderProgram prog = new ShaderProgram();
        prog.addShaderObject(vp);
        prog.addShaderObject(fp);
        prog.link();

        return prog;
    }


    private static String applyDefines(String source, String... defines)
    {
        if (defines != null && source != null) {
            // Defines are placeholder/value pairs, and an odd last entry is ignored. Placeholders
            // match literally through Pattern.quote. Example: pairs {A, 0, B, 1} turn every A into
            // 0, then every B into 1.
            int cnt = defines.length / 2;
            for (int i = 0; i < cnt; i++)
            {
                source = source.replaceAll(Pattern.quote(defines[2 * i]), defines[2 * i + 1]);
            }
        }
        return source;
    }


    private static String readStream(InputStream is)
    {
        StringBuilder fileContents = new StringBuilder();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            try
            {
                String line;

                // readLine drops each line ending and each line gets EngineHelpers.lineSeparator
                // appended, so non-empty output always ends with a separator; bytes decode with
                // the platform default charset.
                while ((line = reader.readLine()) != null)
                {
                    fileContents.append(line);
                    fileContents.append(EngineHelpers.lineSeparator);
                }
            }
            finally
            {
                reader.close();
            }
        }
        catch (Exception e)
        {
            // Any read failure, including a null stream, surfaces as an unchecked exception with
            // the cause attached.
            throw new RuntimeException(new PackedString(new long[]{6316900970857711845L, -1759877343842610804L, -5834744661995197909L, 6902396083515442272L, -5565427941935928218L, -4319351074396092536L, 1526230288369100526L}).toString(), e);
        }

        return fileContents.toString();
    }

    /**
     * This class only ever requests data callbacks, never bounds callbacks.
     */
    @Override
    public void updateNodeBoundsChanges(Object nodeObj)
    {

    }

    @Override
    public void updateNodeDataChanges(Object nodeObj)
    {
        // Runs after the dataChanged call in applyLevel: the pending program replaces the current
        // one, the old objects are released, and the pending level becomes the built level.
        GLSLangShader shd = (GLSLangShader) nodeObj;
        ShaderState state = (ShaderState) shd.getUserData();
        ShaderProgram prog = shd.getShaderProgram();
        shd.setShaderProgram(state.pendingProgram);
        releaseProgram(prog);
        state.builtLevel = state.pendingLevel;
        state.pendingLevel = -1;
        state.pendingProgram = null;
    }

    /**
     * Depends only on the renderer context, not on whether any variant has been built.
     */
    public boolean isEnabled()
    {
        return context.useShaders();
    }
}
