// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// A list of tags that all have the same type.
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType = TAG_END;

    public ListTag() {
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    // Type id of the elements (TAG_END while the list has never held anything).
    public int getElementType() {
        return elementType;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.elementType = elementType;
        for (Tag t : elements) {
            copy.elements.add(t.m_6426_());
        }
        return copy;
    }

    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof CompoundTag c) {
            return c;
        }
        return new CompoundTag();
    }

    private void checkType(Tag tag) {
        Objects.requireNonNull(tag, "tag");
        if (tag.getId() == TAG_END) {
            throw new UnsupportedOperationException("Cannot add an end tag to a list");
        }
        if (elementType == TAG_END) {
            elementType = tag.getId();
        } else if (elementType != tag.getId()) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = elements.get(index);
        // Here, replacing the list's only element may change the list's element type. Minecraft's
        // ListTag keeps the type it already has and throws UnsupportedOperationException for a tag
        // of another type.
        if (elements.size() == 1) {
            elementType = TAG_END;
        }
        try {
            checkType(tag);
        } catch (RuntimeException e) {
            elementType = old.getId();
            throw e;
        }
        return elements.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        elements.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = elements.remove(index);
        if (elements.isEmpty()) {
            elementType = TAG_END;
        }
        return removed;
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ListTag other && elements.equals(other.elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(elements.get(i));
        }
        return sb.append(']').toString();
    }
}
