/*
 * Turns one AnalysisResult from the mirror into a list of DataSectionMode objects, one section per
 * dimension. The dimension fixed at construction picks the branch. Single dimensions produce one
 * section. The comprehensive and muscle-age dimensions loop over a target list, which
 * buildSections takes from DetectionDimensions through the detection type that has the same
 * integer value. Each fill method adds score rows keyed by child dimension value and device
 * images. Some fill methods also add analysis images picked by fixed index. All sections and rows
 * from one build share one timestamp and are tagged as second-version mirror data.
 */
package com.zenvonix.msm.ui.devices.mirror.analysis;

import android.util.SparseArray;

import com.zenvonix.cblib.common.enums.ChildDataDimension;
import com.zenvonix.cblib.common.enums.MirrorVersionType;
import com.zenvonix.cblib.common.enums.TestDeviceType;
import com.zenvonix.cblib.common.helper.LabelHelper;
import com.zenvonix.cblib.common.model.DataImageMode;
import com.zenvonix.cblib.common.model.DataRowMode;
import com.zenvonix.cblib.common.model.DataSectionMode;
import com.zenvonix.cblib.mirror.common.enums.GroupDataDimension;
import com.zenvonix.cblib.mirror.common.model.AnalysisResult;
import com.zenvonix.cblib.mirror.v21.enums.CBDetectionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link AnalysisResult} 转 {@link DataSectionMode}
 */
public class SectionBuilder {

    /**
     * Set once in the constructor. It selects the branch in buildSectionsFor and, through
     * buildSections, the default target dimensions.
     */
    private GroupDataDimension dimension;

    public SectionBuilder(GroupDataDimension dimension){
        this.dimension = dimension;
    }

    public List<DataSectionMode> buildSections(AnalysisResult analysisResult){
        // The builder's dimension is converted to a CBDetectionType by integer value. If that type
        // falls into the default case of toDimensions, four sections result: silky, sensitive,
        // compactness and moist.
        return buildSectionsFor(analysisResult, DetectionDimensions.toDimensions(
                CBDetectionType.fromValue(dimension.getValue()) ));
    }

    /**
     * targetDimensions is read only in the comprehensive and muscle-age branch. Every other branch
     * ignores it and builds one section for the builder's own dimension. The result is never null,
     * and it is empty for an unhandled dimension. Analysis image indexes used by the fill methods
     * are 0 and 6 for clean, 1 for blackhead, 3 and 4 for pigment, 5 for sensitive, 7 for silky
     * and 9 for compactness.
     */
    public List<DataSectionMode> buildSectionsFor(AnalysisResult analysisResult, GroupDataDimension[] targetDimensions){
        // Current time at build, shared by every section and row created below so they carry the
        // same test date.
        Date testTime = new Date();
        List<DataSectionMode> sections = new ArrayList<>();
        DataSectionMode section;
        switch (dimension){
            case GroupDimensionAll:// 综合检测
            case GroupDimensionMuscleAge:{
                // This loop variable shadows the field, so inside the loop dimension means the
                // target entry, not the builder's own dimension.
                for(GroupDataDimension dimension:targetDimensions){
                    // The section is added before it is filled; the list holds the same object, so
                    // the filling still shows. A target with no case below, such as
                    // GroupDimensionMuscleAge, still yields a section with no rows or images.
                    section = createSection(dimension, testTime);
                    sections.add(section);
                    switch (dimension){
                        case GroupDimensionClean:
                            fillClean(section, analysisResult);
                            break;
                        case GroupDimensionPigment:
                            fillPigment(section, analysisResult);
                            break;
                        case GroupDimensionBlackHead:
                            fillBlackHead(section, analysisResult);
                            break;
                        case GroupDimensionSensitive:
                            fillSensitive(section, analysisResult);
                            break;
                        case GroupDimensionMoist:
                            fillMoist(section, analysisResult);
                            break;
                        case GroupDimensionSkinColor:
                            fillSkinColor(section, analysisResult);
                            break;
                        case GroupDimensionSunscreens:
                            fillSunscreen(section, analysisResult);
                            break;
                        case GroupDimensionSilky:
                            fillSilky(section, analysisResult);
                            break;
                        case GroupDimensionCompactness:
                            fillCompactness(section, analysisResult);
                            break;
                    }
                }
            }
            break;
            case GroupDimensionClean:{
                section = createSection(dimension, testTime);
                fillClean(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionPigment:{
                section = createSection(dimension, testTime);
                fillPigment(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionBlackHead:
            // The new blackhead type reuses the blackhead filling but keeps
            // GroupDimensionNewBlackHead on its section.
            case GroupDimensionNewBlackHead:{
                section = createSection(dimension, testTime);
                fillBlackHead(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionSensitive:{
                section = createSection(dimension, testTime);
                fillSensitive(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionMoist:{
                section = createSection(dimension, testTime);
                fillMoist(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionSkinColor:{
                section = createSection(dimension, testTime);
                fillSkinColor(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionSunscreens:
            case GroupDimensionNewSunscreens:{
                // Unlike the blackhead case, the new sunscreen type is recorded as
                // GroupDimensionSunscreens, so the section cannot be told apart from a plain
                // sunscreen one.
                section = createSection(GroupDataDimension.GroupDimensionSunscreens, testTime);
                fillSunscreen(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionSilky:{
                section = createSection(dimension, testTime);
                fillSilky(section, analysisResult);
                sections.add(section);
            }
            break;
            case GroupDimensionCompactness:{
                section = createSection(dimension, testTime);
                fillCompactness(section, analysisResult);
                sections.add(section);
            }
            break;
            // Any other dimension leaves the list empty.
            default:break;
        }
        return sections;
    }

    /**
     * Builds water and oil rows from the skin data, which is dereferenced without a check and so
     * must be present. A PL image entry is always added.
     */
    private void fillMoist(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionWater,
                analysisResult.getSkinData().getWater(), section.getTestDate());
        DataRowMode rowMode2 = createRow(ChildDataDimension.ChildDimensionOil,
                analysisResult.getSkinData().getOil(), section.getTestDate());

        // Rows are keyed by child dimension value; two rows with the same dimension would keep
        // only the later one.
        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        rowModes.put(rowMode2.getDataDimension().getValue(),rowMode2);
        section.setRowModes(rowModes);

        // When the result has no images, the builder gets a null path, so the PL image entry is
        // still added.
        section.addDataImageMode(DataImageMode.builder(
                analysisResult.getImages()!=null?analysisResult.getImages().getPlImage():null,
                DataImageMode.ImageType.ImageTypePL));
    }

    private void fillSkinColor(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionSkinColor,
                analysisResult.getSkinData().getSkinColor(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        section.setRowModes(rowModes);

        section.addDataImageMode(DataImageMode.builder(
                analysisResult.getImages()!=null?analysisResult.getImages().getWlImage():null,
                DataImageMode.ImageType.ImageTypeWL));
    }

    /**
     * One sensitive row, the PL image, and analysis image 5 when the image set exists.
     */
    private void fillSensitive(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionSensitive,
                analysisResult.getSkinData().getSensitive(),section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(
                    analysisResult.getImages().getPlImage(),
                    DataImageMode.ImageType.ImageTypePL));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            // Requires at least six entries; for example, a list of five adds no analysis image.
            if(images!=null && images.size()>5) {
                section.addAnalysisImageMode(images.get(5));
            }
        }
    }

    /**
     * Blackhead and pore rows, PL and UV images, and analysis image 1. UV circle markers are then
     * added from LabelHelper.
     */
    private void fillBlackHead(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionBlackHead,
                analysisResult.getSkinData().getBlackHead(), section.getTestDate());
        DataRowMode rowMode2 = createRow(ChildDataDimension.ChildDimensionPore,
                analysisResult.getSkinData().getPore(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        rowModes.put(rowMode2.getDataDimension().getValue(),rowMode2);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(
                    analysisResult.getImages().getPlImage(),
                    DataImageMode.ImageType.ImageTypePL));
            section.addDataImageMode(DataImageMode.builder(
                    analysisResult.getImages().getUvImage(),
                    DataImageMode.ImageType.ImageTypeUV));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            if(images!=null && images.size()>1) {
                section.addAnalysisImageMode( images.get(1) );
            }
        }

        // Scores and points from LabelHelper with argument 1 are tied to the UV image. They are
        // added even when the result has no images.
        section.addRadius(LabelHelper.getScores(analysisResult, 1), DataImageMode.ImageType.ImageTypeUV);
        section.addLocation(LabelHelper.getPoints(analysisResult, 1), DataImageMode.ImageType.ImageTypeUV);

        // Must come after addRadius and addLocation so that the data just added is present when it
        // is parsed.
        section.loadDataCircleResult();// 解析location和radius
    }

    /**
     * The grease row takes its score from getOil(), the same value the moist section shows as oil.
     * The residue row has its own value.
     */
    private void fillClean(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionGrease,analysisResult.getSkinData().getOil(),
                section.getTestDate());
        DataRowMode rowMode2 = createRow(ChildDataDimension.ChildDimensionResidue,analysisResult.getSkinData().getResidue(),
                section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        rowModes.put(rowMode2.getDataDimension().getValue(),rowMode2);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(analysisResult.getImages().getWlImage(), DataImageMode.ImageType.ImageTypeWL));
            section.addDataImageMode(DataImageMode.builder(analysisResult.getImages().getUvImage(), DataImageMode.ImageType.ImageTypeUV));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            // The size check covers index 6 and so index 0 too; a list of six entries adds neither
            // image, even though index 0 exists.
            if(images!=null && images.size()>6) {
                section.addAnalysisImageMode(images.get(0));
                section.addAnalysisImageMode(images.get(6));
            }
        }
    }

    private void fillPigment(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        // The pigment row always gets score 80, whatever the analysis result; only the surface and
        // dermis rows come from the skin data.
        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionPigment,80,
                section.getTestDate());
        DataRowMode rowMode2 = createRow(ChildDataDimension.ChildDimensionSurface,
                analysisResult.getSkinData().getSurface(), section.getTestDate());
        DataRowMode rowMode3 = createRow(ChildDataDimension.ChildDimensionDermis,
                analysisResult.getSkinData().getDermis(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        rowModes.put(rowMode2.getDataDimension().getValue(),rowMode2);
        rowModes.put(rowMode3.getDataDimension().getValue(),rowMode3);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(analysisResult.getImages().getWlImage(), DataImageMode.ImageType.ImageTypeWL));
            section.addDataImageMode(DataImageMode.builder(analysisResult.getImages().getPlImage(), DataImageMode.ImageType.ImageTypePL));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            // Needs at least five entries to read indexes 3 and 4; both images are added together
            // or not at all.
            if(images!=null && images.size()>4) {
                section.addAnalysisImageMode(images.get(3));
                section.addAnalysisImageMode(images.get(4));
            }
        }
    }

    private void fillSunscreen(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionSunscreen,
                analysisResult.getSkinData().getSunscreen(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        section.setRowModes(rowModes);

        // As in fillMoist, a null path is passed when images are missing, so a UV entry always
        // exists.
        section.addDataImageMode(DataImageMode.builder(
                analysisResult.getImages()!=null?analysisResult.getImages().getUvImage():null,
                DataImageMode.ImageType.ImageTypeUV));
    }

    /**
     * One texture row, the WL image, and analysis image 9 when the image set exists.
     */
    private void fillCompactness(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionTexture,
                analysisResult.getSkinData().getTexture(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(
                    analysisResult.getImages().getWlImage(),
                    DataImageMode.ImageType.ImageTypeWL));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            // Needs ten entries for index 9.
            if(images!=null && images.size()>9) {
                section.addAnalysisImageMode(images.get(9));
            }
        }
    }

    /**
     * One pore-state row, the WL image, and analysis image 7 when the image set exists.
     */
    private void fillSilky(DataSectionMode section, AnalysisResult analysisResult) {
        SparseArray<DataRowMode> rowModes = new SparseArray<>();

        DataRowMode rowMode = createRow(ChildDataDimension.ChildDimensionPoreState,
                analysisResult.getSkinData().getPoreState(), section.getTestDate());

        rowModes.put(rowMode.getDataDimension().getValue(),rowMode);
        section.setRowModes(rowModes);

        if(analysisResult.getImages()!=null){
            section.addDataImageMode(DataImageMode.builder(
                    analysisResult.getImages().getWlImage(),
                    DataImageMode.ImageType.ImageTypeWL));
            List<String> images = analysisResult.getImages().getAnalysisImages();
            // Needs eight entries for index 7.
            if(images!=null && images.size()>7) {
                section.addAnalysisImageMode(images.get(7));
            }
        }
    }

    /**
     * Every section is tagged as second-version mirror data and gets the shared build time. This
     * lets its rows, created with the section's test date, match it.
     */
    private DataSectionMode createSection(GroupDataDimension dimension,Date testTime){
        DataSectionMode section = new DataSectionMode(dimension);
        section.setVersionType(MirrorVersionType.MirrorVersionTypeSecond);
        section.setDevice(TestDeviceType.TestDeviceTypeMirror);
        section.setTestDate(testTime);
        return section;
    }

    /**
     * The score is passed through unchanged. The device, version and date tags mirror those in
     * createSection so rows agree with their section.
     */
    private DataRowMode createRow(ChildDataDimension rowDimension,int score,Date testTime){
        DataRowMode rowMode = new DataRowMode(rowDimension, score);
        rowMode.setDeviceType(TestDeviceType.TestDeviceTypeMirror);
        rowMode.setVersionType(MirrorVersionType.MirrorVersionTypeSecond);
        rowMode.setTestDate(testTime);
        return rowMode;
    }

}
