/*
 * Checks helpers built on Kotlin's reflection type model: deriving a property name from an
 * accessor name, star-projecting a class type parameter, and attaching, reading and detecting
 * origin types. The type parameter of ClosedRange, loaded through kotlin-reflect, supplies both a
 * real descriptor and the built-in types.
 */
package coroutines.internal;

import static org.junit.Assert.*;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.ranges.ClosedRange;
import kotlin.reflect.jvm.internal.KTypeParameterImpl;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;
import org.junit.Test;

public class KotlinTypesTest {
    /**
     * Casts to the kotlin-reflect implementation to reach the descriptor behind ClosedRange's only
     * type parameter.
     */
    static TypeParameterDescriptor rangeParameter() {
        return ((KTypeParameterImpl) JvmClassMappingKt.getKotlinClass(ClosedRange.class).getTypeParameters().get(0)).getDescriptor();
    }

    @Test
    public void accessorNamesBecomePropertyNames() {
        assertEquals("foo", CoroutineUtils.propertyNameFromAccessor(Name.identifier("getFoo"), "get", null, 12).asString());
        // A leading run of capitals after the prefix is lowercased as a unit, so getURLValue gives
        // urlValue.
        assertEquals("urlValue", CoroutineUtils.propertyNameFromAccessor(Name.identifier("getURLValue"), "get", null, 12).asString());
        assertEquals("isBar", CoroutineUtils.propertyNameFromAccessor(Name.identifier("isBar"), "is", null, 8).asString());
        // When a replacement prefix is given, the stripped name is reused with it, so getFoo
        // becomes setFoo.
        assertEquals("setFoo", CoroutineUtils.propertyNameFromAccessor(Name.identifier("getFoo"), "get", "set", 4).asString());
    }

    @Test
    public void nonAccessorNamesGiveNull() {
        // No name results when the prefix is not followed by an uppercase letter, when nothing
        // follows it, when the prefix differs, or for a special name.
        assertNull(CoroutineUtils.propertyNameFromAccessor(Name.identifier("getter"), "get", null, 12));
        assertNull(CoroutineUtils.propertyNameFromAccessor(Name.identifier("get"), "get", null, 12));
        assertNull(CoroutineUtils.propertyNameFromAccessor(Name.identifier("fetchFoo"), "get", null, 12));
        assertNull(CoroutineUtils.propertyNameFromAccessor(Name.special("<init>"), "get", null, 12));
    }

    @Test
    public void starProjectionOfAClassTypeParameter() {
        KotlinType star = CoroutineUtils.createStarProjectionType(rangeParameter());
        // The parameter is bounded by Comparable of itself, so its star projection prints as
        // Comparable<*>.
        assertEquals("Comparable<*>", star.toString());
    }

    @Test
    public void enhancementWrapsUnwrapsAndDetectsErrors() {
        KotlinBuiltIns builtIns = DescriptorUtilsKt.getBuiltIns(rangeParameter());
        SimpleType any = builtIns.getAnyType();
        SimpleType string = builtIns.getStringType();
        UnwrappedType wrapped = CoroutineUtils.wrapWithOrigin(any, string);
        assertSame(string, CoroutineUtils.getAbbreviation(wrapped));
        assertNull(CoroutineUtils.getAbbreviation(any));
        // Wrapping with a null origin unwraps back to the original type.
        assertSame(any, CoroutineUtils.wrapWithOrigin(wrapped, null));
        assertSame(string, CoroutineUtils.getAbbreviation(CoroutineUtils.withOrigin(builtIns.getIntType(), wrapped)));
        // withOrigin copies an origin only from a wrapped type; given a plain one, it returns the
        // first type unchanged.
        assertSame(any, CoroutineUtils.withOrigin(any, string));
        assertFalse(CoroutineUtils.isDefinitelyNotNullType(any));
        // An error type for an uninferred type variable counts as definitely not-null, while Any
        // does not.
        assertTrue(CoroutineUtils.isDefinitelyNotNullType(ErrorUtils.createErrorType(ErrorTypeKind.UNINFERRED_TYPE_VARIABLE, "T")));
    }
}
