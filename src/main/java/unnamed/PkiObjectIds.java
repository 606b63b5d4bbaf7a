package unnamed;

public interface PkiObjectIds
{
  AsnItem bsiOidA =
    new AsnItem("1.2.410.200004.1.4");

  AsnItem bsiOidB =
    new AsnItem("1.2.410.200004.7.1.1.1");
}
