/*
 * Turns a Help Center response into one flat list of items in display order. buildHelpItems first
 * groups articles by parent section id and sections by parent category id. It then picks a layout
 * from the collections that are present: categories with sections give each category followed by
 * its sections and their articles; sections alone give each section followed by its articles;
 * otherwise the articles are copied as they are. Along the way each category's sections and each
 * section's children are set, so the response objects are changed in place.
 */
package app.network;

import com.zendesk.sdk.model.helpcenter.help.ArticleItem;
import com.zendesk.sdk.model.helpcenter.help.CategoryItem;
import com.zendesk.sdk.model.helpcenter.help.HelpItem;
import com.zendesk.sdk.model.helpcenter.help.HelpResponse;
import com.zendesk.sdk.model.helpcenter.help.SectionItem;
import com.zendesk.sdk.model.helpcenter.help.SeeAllArticlesItem;
import com.zendesk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpCenterItemBuilder {
	public HelpResponse response;

	public HelpCenterItemBuilder(HelpResponse response) {
		this.response = response;
	}

	public List<HelpItem> buildHelpItems() {
		final List<HelpItem> helpItems;

		// A null response yields an immutable empty list, so callers must not add to the result in
		// that case.
		if (response == null) {
			helpItems = Collections.emptyList();
		} else {
			final Map<Long, List<HelpItem>> articleItemsByParentId =
					groupArticlesByParent(response);
			final Map<Long, List<SectionItem>> sectionItemsByParentId =
					groupSectionsByParent(response);

			// Categories are shown only when there are also sections; categories without any
			// sections fall through to the articles-only path.
			if (CollectionUtils.isNotEmpty(response.getCategories()) &&
					CollectionUtils.isNotEmpty(response.getSections())) {
				helpItems = buildCategoryItems(sectionItemsByParentId, articleItemsByParentId);
			} else if (CollectionUtils.isNotEmpty(response.getSections())) {
				helpItems = buildSectionItems(articleItemsByParentId);
			} else {
				helpItems = copyArticles(response.getArticles());
			}
		}

		return helpItems;
	}

	/**
	 * Copies the articles into a new ArrayList typed as HelpItem; null gives an immutable empty
	 * list.
	 */
	public final List<HelpItem> copyArticles(final List<ArticleItem> articles) {
		final List<HelpItem> articleItems;
		if (articles != null) {
			articleItems = new ArrayList<HelpItem>(articles);
		} else {
			articleItems = Collections.emptyList();
		}
		return articleItems;
	}

	public final List<HelpItem> buildCategoryItems(final Map<Long, List<SectionItem>> sectionItemsByParentId,
											  final Map<Long, List<HelpItem>> articleItemsByParentId) {
		// We are expecting a category to be a root item with child sections.
		final List<CategoryItem> rootItems = CollectionUtils.ensureEmpty(response.getCategories());
		// This is only a capacity hint: the map sizes count parents rather than items, and the
		// list grows past it as needed.
		final int totalRootAndChildNodes =
				articleItemsByParentId.size() +
				sectionItemsByParentId.size() +
				rootItems.size();

		// The flattened list of items
		final List<HelpItem> helpItems = new ArrayList<>(totalRootAndChildNodes);

		//Iterate through each Category
		for (final CategoryItem categoryItem : rootItems) {
			// Iterate through each of the categories Sections
			final List<SectionItem> sectionItems =
					CollectionUtils.ensureEmpty(sectionItemsByParentId.get(categoryItem.getId()));
			// Categories are added even when no section points at them, while sections whose
			// parent id matches no category, and articles whose parent matches no listed section,
			// never reach the output.
			categoryItem.setSections(sectionItems);
			helpItems.add(categoryItem);
			for (final SectionItem sectionItem : sectionItems) {
				// Add sections children
				final List<HelpItem> childItems = withArticles(sectionItem,
						articleItemsByParentId.get(sectionItem.getId()));
				helpItems.addAll(childItems);
			}
		}
		return helpItems;
	}

	public final List<HelpItem> buildSectionItems(final Map<Long, List<HelpItem>> articleItemsByParentId) {
		// We are expecting only sections
		// The only child items should be articles
		final List<SectionItem> sectionItems = CollectionUtils.ensureEmpty(response.getSections());
		// Unlike the category path, every section is emitted here, matched to its articles by its
		// own id.
		final List<HelpItem> helpItems =
				new ArrayList<>(articleItemsByParentId.size() + sectionItems.size());

		for (final SectionItem sectionItem : sectionItems) {
			final List<HelpItem> childItems = withArticles(sectionItem,
					articleItemsByParentId.get(sectionItem.getId()));
			helpItems.addAll(childItems);
		}

		return helpItems;
	}

	/**
	 * Returns the section followed by its articles, plus a SeeAllArticlesItem when the section
	 * reports more articles than were given and at least one was given. For example, a total count
	 * of 10 with 3 articles gives the section, 3 articles and a see-all item; with 0 articles no
	 * see-all is added. The same children, see-all included, are attached to the section.
	 */
	public final List<HelpItem> withArticles(final SectionItem sectionItem,
										final List<HelpItem> articleItems) {
		final List<HelpItem> itemChildren = CollectionUtils.copyOf(articleItems);

		if (sectionItem.getTotalArticlesCount() > itemChildren.size() &&  itemChildren.size() > 0) {
			itemChildren.add(new SeeAllArticlesItem(sectionItem));
		}

		sectionItem.addChildren(itemChildren);

		final List<HelpItem> helpItems = CollectionUtils.copyOf(itemChildren);
		helpItems.add(0, sectionItem);
		return helpItems;
	}

	/**
	 * Groups sections by getParentId, keeping response order within each group; the result is an
	 * immutable empty map unless both categories and sections are present, and a null parent id
	 * becomes its own HashMap key.
	 */
	public Map<Long, List<SectionItem>> groupSectionsByParent(final HelpResponse response) {
		final Map<Long, List<SectionItem>> sectionItemsByParentId;
		if (CollectionUtils.isEmpty(response.getCategories()) ||
				CollectionUtils.isEmpty(response.getSections())) {
			sectionItemsByParentId = Collections.emptyMap();

		} else {
			sectionItemsByParentId = new HashMap<>(response.getCategories().size());
			for (final SectionItem sectionItem : response.getSections()) {
				final Long parentId = sectionItem.getParentId();
				final List<SectionItem> categorySections;
				if (sectionItemsByParentId.containsKey(parentId)) {
					categorySections = sectionItemsByParentId.get(parentId);
				} else {
					categorySections = new ArrayList<>();
				}
				if (!sectionItemsByParentId.containsKey(parentId)) {
					sectionItemsByParentId.put(parentId, categorySections);
				}
				categorySections.add(sectionItem);
			}
		}
		return sectionItemsByParentId;
	}
	
	/**
	 * Groups articles by their parent section id in the same way, returning an immutable empty map
	 * unless both sections and articles are present.
	 */
	public Map<Long, List<HelpItem>> groupArticlesByParent(final HelpResponse response) {
		final Map<Long, List<HelpItem>> articleItemsByParentId;
		if (CollectionUtils.isEmpty(response.getSections()) ||
				CollectionUtils.isEmpty(response.getArticles())) {
			articleItemsByParentId = Collections.emptyMap();

		} else {
			articleItemsByParentId = new HashMap<>(response.getSections().size());
			for (final ArticleItem articleItem : response.getArticles()) {
				final Long parentId = articleItem.getParentId();
				final List<HelpItem> sectionArticles;
				if (articleItemsByParentId.containsKey(parentId)) {
					sectionArticles = articleItemsByParentId.get(parentId);
				} else {
					sectionArticles = new ArrayList<>();
				}
				if (!articleItemsByParentId.containsKey(parentId)) {
					articleItemsByParentId.put(parentId, sectionArticles);
				}
				sectionArticles.add(articleItem);
			}
		}
		return articleItemsByParentId;
	}

}
