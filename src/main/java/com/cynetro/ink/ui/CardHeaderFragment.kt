/*
 * Shows a horizontally paging strip of header cards and keeps it in step with the activity's
 * SceneViewModel. setupCards builds a fresh adapter whose list holds one sequence of card types
 * twice, sizes the pager from the window, and registers a callback that, when scrolling stops,
 * moves from an edge page to the matching page of the other copy and stores the index in Prefs.
 * onCreateView runs setupCards once the root is laid out, and only then registers three observers,
 * which cast the pager's adapter and add, drop or refill cards of one type in both copies.
 * updateArtThumb writes a catalog entry into the picture cards of one type, and
 * onConfigurationChanged rebuilds the cards and writes both scenes again.
 */
package com.cynetro.ink.ui

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import billing.BillingManager
import app.cardpage.PageMarginTransformer
import app.cardpage.PictureCardPageFragment
import app.cardpage.SceneViewModel
import app.cardpage.ThumbFragment
import app.catalog.CatalogEntry
import app.catalog.GameCatalog
import catalog.Prefs
import com.cynetro.ink.InkAplication
import com.cynetro.repaint.R
import databinding.CardHeaderBinding

/**
 * A card's type is its ThumbFragment's extra value, 1 to 4; createCard turns a type into a
 * fragment kind, and the same value picks the background colour.
 */
class CardHeaderFragment : Fragment() {
    lateinit var binding: CardHeaderBinding
    lateinit var headerCardsViewPager: ViewPager2
    // The wrap callback of the last setupCards, replaced by the next one.
    var wrapCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Scoped to the activity, so every fragment asking the same activity's provider for
     * SceneViewModel gets this instance; the first read needs the fragment attached, since
     * requireActivity throws otherwise.
     */
    val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(SceneViewModel::class.java)
    }

    /**
     * Writes each suggested scene into the type-1 picture cards.
     */
    private class SuggestedSceneObserver(val fragment: CardHeaderFragment): Observer<CatalogEntry> {
        override fun onChanged(value: CatalogEntry) {
            fragment.updateArtThumb(1, value)
        }
    }
    /**
     * Adds or removes the type-2 cards as a started scene appears or clears, then jumps to the
     * initial position. It casts the pager's adapter, so it is registered only after setupCards
     * has set one.
     */
    private class StartedSceneObserver(val owner: CardHeaderFragment): Observer<CatalogEntry?> {
        override fun onChanged(value: CatalogEntry?) {
            val pager = owner.headerCardsViewPager
            val adapter = pager.adapter as CardHeaderPagerAdapter
            if (value != null)
            {
                val size = adapter.cards.size
                // The full doubled list holds 4 types when a next level exists and 3 when not, one
                // fewer for premium users, so a shorter list means type-2 cards were removed.
                // Example: a next level and no premium gives a threshold of 8, so a 6-card list is
                // refilled.
                val cardsNumber = if (GameCatalog.getInstance().nextLevel() == null) 3 else 4
                if (size < (if (BillingManager.isPremium()) cardsNumber - 1 else cardsNumber) * 2){
                    if(GameCatalog.getInstance().nextLevel() != null){
                        val skippedCards = adapter.cards.filter { card: ThumbFragment ->  card.extra == 2 }
                        // Inserts only when no type-2 card remains, so a repeated delivery adds no
                        // duplicates.
                        if(skippedCards.isEmpty()) {
                            val oldCards = adapter.cards.toList()
                            var index = -1
                            // Walk backwards so insertions don't shift the indices still to visit
                            for (i in oldCards.size - 1 downTo 0) {
                                // Each type-2 card goes right after a type-1 card. Example:
                                // [3,4,1,3,4,1] gets a card at 6, then at 3, giving
                                // [3,4,1,2,3,4,1,2]; index ends at the lowest type-1 position, 2.
                                if (oldCards[i].extra == 1) {
                                    val card = createCard(2)
                                    if (card != null) {
                                        adapter.cards.add(i + 1, card)
                                    }
                                    index = i
                                }
                            }
                            adapter.notifyItemRangeChanged(index, adapter.cards.size)
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // Runs whenever the list is short, even when nothing was inserted, as when
                    // there is no next level.
                    adapter.refreshBackgrounds()
                }
                // Applied for every started scene, whether or not cards were just added.
                owner.updateArtThumb(2, value)
            }
            else {
                // A cleared scene drops every type-2 card from both copies.
                adapter.removeCardsOfType(2)
                adapter.refreshBackgrounds()
            }
            // In both cases the pager goes to the stored index, or to the first type-2 or type-1
            // card when none is stored.
            pager.setCurrentItem(adapter.getInitialPosition(), false)
        }
    }
    /**
     * Drops the type-3 cards once the store is reported available.
     */
    private class StoreAvailableObserver(val owner: CardHeaderFragment): Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            val pager = owner.headerCardsViewPager
            val adapter = pager.adapter as CardHeaderPagerAdapter
            // Reads the view model's current value rather than the parameter; null leaves the
            // pager untouched, and false only moves it to the initial position.
            val storeAvailable = owner.viewModel.storeAvailable.value
            if(storeAvailable != null) {
                if(storeAvailable)
                {
                    val premiumCards = adapter.cards.filter { card: ThumbFragment ->  card.extra == 3 }
                    if(!premiumCards.isEmpty())
                    {
                        adapter.removeCardsOfType(3)
                    }
                    adapter.refreshBackgrounds()
                }
                pager.setCurrentItem(adapter.getInitialPosition(), false)
            }
        }
    }

    /**
     * Holds the card fragments themselves, and createFragment hands out the stored instance.
     * Inner, so createCardBackground can reach the fragment's context.
     */
    inner class CardHeaderPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        val cards = mutableListOf<ThumbFragment>() // underlying data set

        /**
         * Item IDs are the fragments' hash codes, and containsItem checks the same hashes, which
         * lets the adapter tell whether an ID still belongs to a card in the list.
         */
        override fun getItemId(position: Int): Long {
            return cards[position].hashCode().toLong()
        }
        override fun containsItem(itemId: Long): Boolean {
            return cards.map{f -> f.hashCode().toLong()}.contains(itemId)
        }
        override fun createFragment(position: Int): Fragment {
            val card = cards[position]
            // A destroyed card is rebuilt with the same kind and type and a new background and
            // stored at the same position, so the new instance's hash becomes that position's item
            // ID.
            if(card.lifecycle.currentState == Lifecycle.State.DESTROYED){
                val newCard = ThumbFragment.ThumbFragmentFactory.create(card.getKind(), card.extra)
                newCard.setCardBackground(createCardBackground(card.extra))
                cards[position] = newCard
            }
            return cards[position]
        }
        override fun getItemCount(): Int {
            return cards.size
        }
        /**
         * The type picks one of four colours, so it must be 1 to 4 or the list lookup throws;
         * context is force-unwrapped, so the fragment must be attached. The radius is 24, or 32 on
         * a tablet, given eight times: an x and a y radius for each corner.
         */
        fun createCardBackground(card: Int): ShapeDrawable {
            val colors = listOf(
                ContextCompat.getColor(context!!, R.color.header_card_background_color_1),
                ContextCompat.getColor(context!!, R.color.header_card_background_color_2),
                ContextCompat.getColor(context!!, R.color.header_card_background_color_3),
                ContextCompat.getColor(context!!, R.color.header_card_background_color_4)
            )
            var radius = 24f
            if (InkAplication.isTablet()) radius = 32f
            val shape = ShapeDrawable( RoundRectShape(floatArrayOf(radius,radius,radius,radius,radius,radius,radius,radius), null, null))
            shape.paint.color = colors[card-1]
            return shape
        }


        /**
         * Returns the index of the first card of that type, or 1 when no card has it, since first
         * throws when nothing matches.
         */
        fun findCardIndex(id: Int): Int {
            try {
                return cards.indexOf(cards.first { card -> card.extra == id })
            } catch (e: Exception) {
                return 1
            }
        }

        /**
         * Walking backwards keeps the indices still to visit valid while removing. Listeners are
         * told only when a card was actually removed, and index then holds the lowest removed
         * position.
         */
        fun removeCardsOfType(type: Int) {
            val oldCards = cards.toList()
            var index = -1
            for (i in oldCards.size - 1 downTo 0) {
                if (oldCards[i].extra == type) {
                    cards.removeAt(i)
                    index = i
                }
            }
            if (oldCards.size != cards.size) {
                notifyItemRangeChanged(index, cards.size)
                notifyDataSetChanged()
            }
        }

        /**
         * An index stored by the wrap callback wins, and ViewPager2 clamps it into range when it
         * is set. Without one, the first type-2 card is chosen when a next level exists, else the
         * first type-1 card; in [3,4,1,2,3,4,1,2] that is 3.
         */
        fun getInitialPosition(): Int {
            val prefValue = Prefs.getPreferences().getInt("Last Displayed Header Card Index", -1)
            return if (prefValue >= 0) prefValue
            else findCardIndex(if (GameCatalog.getInstance().nextLevel() != null) 2 else 1)
        }

        /**
         * Each card gets its own new drawable, so no two cards share one background.
         */
        fun refreshBackgrounds(){
            cards.forEach { card -> card.setCardBackground(createCardBackground(card.extra)) }
        }
    }

    // Adds the same horizontal spacing on both sides of every page
    class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.left = spacing
            outRect.right = spacing
        }
    }

    companion object {
        /**
         * Maps a card type to a fragment kind: types 1 and 2 both give kind 2, the picture card
         * that updateArtThumb casts, type 3 gives kind 4 and type 4 gives kind 3; any other type
         * yields null.
         */
        fun createCard(card: Int): ThumbFragment? {
            return when (card) {
                1 -> ThumbFragment.ThumbFragmentFactory.create(2, card)
                2 -> ThumbFragment.ThumbFragmentFactory.create(2, card)
                3 -> ThumbFragment.ThumbFragmentFactory.create(4, card)
                4 -> ThumbFragment.ThumbFragmentFactory.create(3, card)
                else -> null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the root must be a FrameLayout, as it is cast below and
        // setupCards reads the pager's layout params as FrameLayout params.
        val view = layoutInflater.inflate(R.layout.fragment_card_header, null, false)
        // Each required view is looked up by ID, and a missing one fails at once with its resource
        // name.
        val headerCardsViewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.headerCardsViewPager) ?: run {
            val missingId = view.resources.getResourceName(R.id.headerCardsViewPager)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val settingsButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.settingsButton) ?: run {
            val missingId = view.resources.getResourceName(R.id.settingsButton)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
        val rootView = view as FrameLayout
        binding = CardHeaderBinding(rootView, headerCardsViewPager, settingsButton)
        this.headerCardsViewPager = binding.headerCardsViewPager
        // setupCards sizes the cards from the window's dimensions, so it runs now only if the root
        // is laid out with no layout pending, otherwise after the first layout pass. The observers
        // come after it because they cast the adapter it sets.
        if (ViewCompat.isLaidOut(rootView) && !rootView.isLayoutRequested) {
            setupCards()
            viewModel.loadScenes()
            // Applies the suggested scene at once instead of waiting for the first observer
            // delivery.
            viewModel.suggestedScene.value?.let { updateArtThumb(1, it) }
            viewModel.suggestedScene.observe(
                viewLifecycleOwner,
                SuggestedSceneObserver(this)
            )
            viewModel.startedScene.observe(
                viewLifecycleOwner,
                StartedSceneObserver(this)
            )
            viewModel.storeAvailable.observe(
                viewLifecycleOwner,
                StoreAvailableObserver(this)
            )
        } else {
            rootView.addOnLayoutChangeListener(object: View.OnLayoutChangeListener{
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the setup runs once, not on every later layout change.
                    view.removeOnLayoutChangeListener(this)
                    setupCards()
                    viewModel.loadScenes()
                    viewModel.suggestedScene.value?.let { updateArtThumb(1, it) }
                    viewModel.suggestedScene.observe(
                        viewLifecycleOwner,
                        SuggestedSceneObserver(this@CardHeaderFragment)
                    )
                    viewModel.startedScene.observe(
                        viewLifecycleOwner,
                        StartedSceneObserver(this@CardHeaderFragment)
                    )
                    viewModel.storeAvailable.observe(
                        viewLifecycleOwner,
                        StoreAvailableObserver(this@CardHeaderFragment)
                    )
                }
            })
        }
        binding.settingsButton.setOnClickListener(this::onSettingsClick)
        return rootView
    }

    /**
     * setupCards builds a new adapter with new card fragments, so both current scenes are written
     * into the new picture cards afterwards.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupCards()
        // Redraws the pager and recomputes decoration offsets for the new spacing.
        headerCardsViewPager.invalidate()
        headerCardsViewPager.invalidateItemDecorations()
        viewModel.suggestedScene.value?.let { updateArtThumb(1, it) }
        viewModel.startedScene.value?.let { updateArtThumb(2, it) }
    }

    /**
     * Matches on the card type in extra, so with the list doubled both copies of that card get the
     * entry. A card with no view yet only has its image set; one with a view also rebinds its
     * thumbnail, whose root's first child must be an ArtThumbItemRootView.
     */
    fun updateArtThumb(position: Int, thumb: CatalogEntry) {
        val pics = (headerCardsViewPager.adapter as CardHeaderPagerAdapter).cards
        // Update the art thumbnail on every picture card that shows this position
        pics.forEach { card ->
            if (card.getKind() == 2) {
                val pic = card as PictureCardPageFragment
                if (pic.extra == position) {
                    pic.image = thumb
                    val pictureBinding = if (pic.view != null) pic.binding else null
                    if (pictureBinding != null) {
                        val root = pictureBinding.pictureThumb.root
                        val thumbView = root.getChildAt(0) as ArtThumbItemRootView
                        thumbView.setBinding(pictureBinding.pictureThumb)
                        thumbView.bindItem(0, thumb)
                    }
                }
            }
        }
    }

    fun onSettingsClick(v: View?) {
        SettingsActivity.launch(requireActivity())
    }

    fun setupCards() {
        // Landscape shows two panels, unless the context turns out not to be an Activity.
        var isTwoPanel = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // A new adapter each call, so the observers' earlier inserts and removals are dropped and
        // the list reflects the current catalog and premium state.
        val headerPagerAdapter = CardHeaderPagerAdapter(childFragmentManager, lifecycle)
        val onePlus = GameCatalog.getInstance().nextLevel() != null
        headerPagerAdapter.cards.clear()

        // Builds one sequence, then a second copy around it. Example with a next level and no
        // premium: [1,2,3,4], then 4 and 3 at the front giving [3,4,1,2,3,4], then 1 and 2 at the
        // end giving [3,4,1,2,3,4,1,2]. Premium with no next level gives [4,1,4,1].
        val card1 = createCard(1)
        if (card1 != null) {
            card1.setCardBackground(
                headerPagerAdapter.createCardBackground(1)
            )
            headerPagerAdapter.cards.add(card1)
        }
        if (onePlus) {
            val localCard = createCard(2)
            if (localCard != null) {
                localCard.setCardBackground(headerPagerAdapter.createCardBackground(2))
                headerPagerAdapter.cards.add(localCard)
            }

        }
        if(!BillingManager.isPremium()) {
            val instantCard = createCard(3)
            if (instantCard != null) {
                instantCard.setCardBackground(headerPagerAdapter.createCardBackground(3))
                headerPagerAdapter.cards.add(instantCard)
            }
        }
        // Keep number of cards a multiple of two
        val premiumCard1 = createCard(4)
        if(premiumCard1 != null) {
            premiumCard1.setCardBackground(headerPagerAdapter.createCardBackground(4))
            headerPagerAdapter.cards.add(premiumCard1)
        }
        val premiumCard2 = createCard(4)
        if(premiumCard2 != null) {
            premiumCard2.setCardBackground(headerPagerAdapter.createCardBackground(4))
            headerPagerAdapter.cards.add(0, premiumCard2)
        }

        if(!BillingManager.isPremium()) {
            val instantCard = createCard(3)
            if (instantCard != null) {
                instantCard.setCardBackground(headerPagerAdapter.createCardBackground(3))
                headerPagerAdapter.cards.add(0, instantCard)
            }
        }
        val instantCard1 = createCard(1)
        if (instantCard1 != null) {
            instantCard1.setCardBackground(headerPagerAdapter.createCardBackground(1))
            headerPagerAdapter.cards.add(instantCard1)
        }
        if (onePlus) {
            val instantCard2 = createCard(2)
            if (instantCard2 != null) {
                instantCard2.setCardBackground(headerPagerAdapter.createCardBackground(2))
                headerPagerAdapter.cards.add(instantCard2)
            }
        }
        headerCardsViewPager.adapter = headerPagerAdapter
        headerCardsViewPager.clipToPadding = false
        // Keeps one page on each side of the current one created.
        headerCardsViewPager.offscreenPageLimit = 1
        var portrait = 0f
        val landscape: Float
        if (context is Activity) {
            // portrait is the window's shorter side and landscape its longer, whichever way the
            // device is held.
            portrait = (context as Activity).window.decorView.width.coerceAtMost((context as Activity).window.decorView.height).toFloat()
            landscape = (context as Activity).window.decorView.width.coerceAtLeast((context as Activity).window.decorView.height).toFloat()
        }
        else {
            // Without an Activity both sizes are zero, so every size below and the pager's height
            // come out as zero.
            isTwoPanel = false
            landscape = 0f
        }
        // Example with a 1080 short side: margin 31.32, padding 59.4 and width 961.2, so the pager
        // height is 288.
        var margin = 0.029f * portrait
        var padding = 0.055f * portrait
        val width = portrait - 2 * padding

        // Height to width ratio of the art card
        val artAR = 1.5 / (5 / 2f + 5 / 2f)

        val params = headerCardsViewPager.layoutParams as FrameLayout.LayoutParams
        // New params: full width, the computed height, and the old top and bottom margins, with
        // the left and right margins set to zero.
        headerCardsViewPager.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (width * artAR).toInt()).apply { setMargins(0, params.topMargin, 0, params.bottomMargin)}
        // In landscape the card keeps the portrait width and padding takes the rest. Example: long
        // side 2340 and width 961.2 give padding 689.4, a minimum margin of 28.08 and a margin of
        // 661.32.
        if(isTwoPanel) {
            padding = (landscape - width) / 2f
            val minMargin = portrait * 0.026f
            margin = (padding - minMargin).coerceAtMost(width * 0.99f).coerceAtLeast(minMargin)
        }
        // The transformer gets margin plus padding: 90.72 in the portrait example and 1350.72 in
        // the landscape one.
        val marginTransformer = PageMarginTransformer(margin + padding)
        val spacingItemDecoration = SpacingItemDecoration(padding.toInt())
        // Removes the decoration at index 0 before adding the new one, so a repeated call replaces
        // the spacing instead of stacking it.
        if (headerCardsViewPager.getItemDecorationCount() > 0) {
            headerCardsViewPager.removeItemDecorationAt(0)
        }
        headerCardsViewPager.addItemDecoration(spacingItemDecoration)
        // The new callback isn't registered yet, so it doesn't react to this jump.
        headerCardsViewPager.setCurrentItem(headerPagerAdapter.getInitialPosition(), false)
        headerCardsViewPager.setPageTransformer(marginTransformer)
        // The card list is doubled, so jump back into the middle copy when scrolling stops at an edge
        wrapCallback?.let { headerCardsViewPager.unregisterOnPageChangeCallback(it) }
        wrapCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val currentItem = headerCardsViewPager.currentItem
                    val newPosition = if(headerPagerAdapter.cards.size == 1) 0 else {
                        // The card types in one copy, as the list holds them now: the observers
                        // drop and add types in both copies.
                        val cardsNumber = headerPagerAdapter.cards.size / 2
                        // With two types per copy, as in [4,1,4,1], page 0 moves to 2 and page 3
                        // to 1. Otherwise the two pages at each end move to the same type in the
                        // other copy; with 8 cards, 0 goes to 4, 1 to 5, 7 to 3 and 6 to 2.
                        if(cardsNumber==2) (if(currentItem==0) 2 else if (currentItem == 3) 1 else currentItem)
                        else when (currentItem) {
                            0 -> headerPagerAdapter.cards.size - cardsNumber
                            1 -> headerPagerAdapter.cards.size - cardsNumber + 1
                            headerPagerAdapter.cards.size-1 -> cardsNumber - 1
                            headerPagerAdapter.cards.size-2 -> cardsNumber - 2
                            else -> currentItem
                        }
                    }

                    headerCardsViewPager.setCurrentItem(newPosition, false)
                    // Stores the landed index with a synchronous commit, so getInitialPosition
                    // finds it when the list is rebuilt or refilled.
                    val editor = Prefs.getPreferences().edit()
                    editor.putInt("Last Displayed Header Card Index", newPosition)
                    editor.commit()
                    Prefs.refresh()
                }
            }
        }
        headerCardsViewPager.registerOnPageChangeCallback(wrapCallback!!)
    }
}
