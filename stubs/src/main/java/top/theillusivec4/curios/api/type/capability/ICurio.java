// Stand-in for Curios' ICurio: the curio behaviour of a stack; here only its drop rule enum.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {
    enum DropRule {
        DEFAULT
    }
}
