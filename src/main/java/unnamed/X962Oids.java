/*
 * Interface holding only object identifier constants, each implicitly public, static and final.
 * Most are built by appending arcs to shared dotted prefix strings under 1.2.840.10045, and a few
 * are standalone literals.
 */
package unnamed;

public interface X962Oids {
    public static final String ansiX962 = "1.2.840.10045";
    /**
     * Field-type arc 1.2.840.10045.1, under which the two field types and the three basis types
     * sit.
     */
    public static final String ansiX962FieldType = ansiX962 + ".1";
    /**
     * Resolves to 1.2.840.10045.1.1.
     */
    public static final AttributeName primeFieldType =
        new AttributeName(ansiX962FieldType + ".1");
    /**
     * Resolves to 1.2.840.10045.1.2, the arc that the three basis constants below extend.
     */
    public static final AttributeName characteristicTwoFieldType =
        new AttributeName(ansiX962FieldType + ".2");
    /**
     * Resolves to 1.2.840.10045.1.2.3.1; tpBasis and ppBasis follow as .2.3.2 and .2.3.3.
     */
    public static final AttributeName gnBasis =
        new AttributeName(ansiX962FieldType + ".2.3.1");
    public static final AttributeName tpBasis =
            new AttributeName(ansiX962FieldType + ".2.3.2");
    public static final AttributeName ppBasis =
            new AttributeName(ansiX962FieldType + ".2.3.3");


    /**
     * Signature arc 1.2.840.10045.4; the SHA-1 form sits directly below it and the SHA-2 forms one
     * level deeper, under .3.
     */
    public static final String ansiX962Signatures = ansiX962 + ".4";
    /**
     * Resolves to 1.2.840.10045.4.1.
     */
    public static final AttributeName ecdsaWithSha1Sig =
        new AttributeName(ansiX962Signatures + ".1");

    /**
     * Resolves to 1.2.840.10045.2, so ecPublicKey is 1.2.840.10045.2.1.
     */
    public static final String ansiX962KeyType = ansiX962 + ".2";
    public static final AttributeName ecPublicKey =
        new AttributeName(ansiX962KeyType + ".1");

    /**
     * Resolves to 1.2.840.10045.4.3; as an AttributeName, it feeds its string form to the four
     * constants below.
     */
    public static final AttributeName ecdsaWithSha2Base =
        new AttributeName(ansiX962Signatures + ".3");
    /**
     * Concatenation uses the AttributeName's toString, so this is 1.2.840.10045.4.3.1 only if that
     * string is the dotted identifier; the SHA-256, SHA-384 and SHA-512 entries add .2 to .4 in
     * the same way.
     */
    public static final AttributeName ecdsaWithSha224Oid =
        new AttributeName(ecdsaWithSha2Base + ".1");
    public static final AttributeName ecdsaWithSha256Oid =
        new AttributeName(ecdsaWithSha2Base + ".2");
    public static final AttributeName ecdsaWithSha384Oid =
        new AttributeName(ecdsaWithSha2Base + ".3");
    public static final AttributeName ecdsaWithSha512Oid =
            new AttributeName(ecdsaWithSha2Base + ".4");

    /**
     * Curve arc 1.2.840.10045.3, split into characteristic-two curves under .0 and prime curves
     * under .1.
     */
    public static final String ansiX962Curves = ansiX962 + ".3";
    /**
     * Base 1.2.840.10045.3.0; the twenty numbered constants below run from .3.0.1 to .3.0.20, each
     * suffix matching the number in its name.
     */
    public static final String ansiX962BinaryCurves = ansiX962Curves + ".0";
    public static final AttributeName ansiX962Curve1 =
        new AttributeName(ansiX962BinaryCurves + ".1");
    public static final AttributeName ansiX962Curve2 =
        new AttributeName(ansiX962BinaryCurves + ".2");
    public static final AttributeName ansiX962Curve3 =
        new AttributeName(ansiX962BinaryCurves + ".3");
    public static final AttributeName ansiX962Curve4 =
        new AttributeName(ansiX962BinaryCurves + ".4");
    public static final AttributeName ansiX962Curve5 =
        new AttributeName(ansiX962BinaryCurves + ".5");
    public static final AttributeName ansiX962Curve6 =
        new AttributeName(ansiX962BinaryCurves + ".6");
    public static final AttributeName ansiX962Curve7 =
        new AttributeName(ansiX962BinaryCurves + ".7");
    public static final AttributeName ansiX962Curve8 =
        new AttributeName(ansiX962BinaryCurves + ".8");
    public static final AttributeName ansiX962Curve9 =
        new AttributeName(ansiX962BinaryCurves + ".9");
    public static final AttributeName ansiX962Curve10 =
        new AttributeName(ansiX962BinaryCurves + ".10");
    public static final AttributeName ansiX962Curve11 =
        new AttributeName(ansiX962BinaryCurves + ".11");
    public static final AttributeName ansiX962Curve12 =
        new AttributeName(ansiX962BinaryCurves + ".12");
    public static final AttributeName ansiX962Curve13 =
        new AttributeName(ansiX962BinaryCurves + ".13");
    public static final AttributeName ansiX962Curve14 =
        new AttributeName(ansiX962BinaryCurves + ".14");
    public static final AttributeName ansiX962Curve15 =
        new AttributeName(ansiX962BinaryCurves + ".15");
    public static final AttributeName ansiX962Curve16 =
        new AttributeName(ansiX962BinaryCurves + ".16");
    public static final AttributeName ansiX962Curve17 =
        new AttributeName(ansiX962BinaryCurves + ".17");
    public static final AttributeName ansiX962Curve18 =
        new AttributeName(ansiX962BinaryCurves + ".18");
    public static final AttributeName ansiX962Curve19 =
        new AttributeName(ansiX962BinaryCurves + ".19");
    public static final AttributeName ansiX962Curve20 =
        new AttributeName(ansiX962BinaryCurves + ".20");

    /**
     * Base 1.2.840.10045.3.1; the seven named curves resolve to 1.2.840.10045.3.1.1 through
     * 1.2.840.10045.3.1.7.
     */
    public static final String ansiX962PrimeCurves = ansiX962Curves + ".1";
    public static final AttributeName ansiX962NamedCurve1 =
        new AttributeName(ansiX962PrimeCurves + ".1");
    public static final AttributeName ansiX962NamedCurve2 =
        new AttributeName(ansiX962PrimeCurves + ".2");
    public static final AttributeName ansiX962NamedCurve3 =
        new AttributeName(ansiX962PrimeCurves + ".3");
    public static final AttributeName ansiX962NamedCurve4 =
        new AttributeName(ansiX962PrimeCurves + ".4");
    public static final AttributeName ansiX962NamedCurve5 =
        new AttributeName(ansiX962PrimeCurves + ".5");
    public static final AttributeName ansiX962NamedCurve6 =
        new AttributeName(ansiX962PrimeCurves + ".6");
    public static final AttributeName ansiX962NamedCurve7 =
        new AttributeName(ansiX962PrimeCurves + ".7");


    /**
     * Written out in full because it lies under 1.2.840.10046, outside the 10045 arc that the
     * prefixes above build on.
     */
    public static final AttributeName x942KeyType =
        new AttributeName("1.2.840.10046.2.1");

    /**
     * Also a full literal, under the 1.2.840.10040 arc that it shares with the signature
     * identifier below.
     */
    public static final AttributeName x957KeyType =
        new AttributeName("1.2.840.10040.4.1");

    /**
     * Differs from the key type only in its last arc, .3 instead of .1.
     */
    public static final AttributeName x957SignatureOid =
        new AttributeName("1.2.840.10040.4.3");


    /**
     * Standalone root; the three subtrees below append .2, .3 and .16 to its string form, which
     * again assumes that AttributeName prints its dotted identifier.
     */
    public static final AttributeName secgRoot = new AttributeName("1.3.133.16.840.63.0");
    public static final AttributeName secgSubTree2 = new AttributeName(secgRoot + ".2");
    public static final AttributeName secgSubTree3 = new AttributeName(secgRoot + ".3");
    public static final AttributeName secgSubTree16 = new AttributeName(secgRoot + ".16");

    /**
     * Base 1.2.840.10046.3; the eight parameter constants append .1 through .8 to its string form,
     * in the same way as the other AttributeName-based entries.
     */
    public static final AttributeName x942ParamsOid =
            new AttributeName("1.2.840.10046.3");
    public static final AttributeName x942Params1 =
            new AttributeName(x942ParamsOid+".1");
    public static final AttributeName x942Params2 =
            new AttributeName(x942ParamsOid+".2");
    public static final AttributeName x942Params3 =
            new AttributeName(x942ParamsOid+".3");
    public static final AttributeName x942Params4 =
            new AttributeName(x942ParamsOid+".4");
    public static final AttributeName x942Params5 =
            new AttributeName(x942ParamsOid+".5");
    public static final AttributeName x942Params6 =
            new AttributeName(x942ParamsOid+".6");
    public static final AttributeName x942Params7 =
            new AttributeName(x942ParamsOid+".7");
    public static final AttributeName x942Params8 =
            new AttributeName(x942ParamsOid+".8");
}
