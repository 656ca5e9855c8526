/*
 * Stateless static helpers that grade and format answers to paper questions. Two methods read the
 * user's blank-filling map, keyed by blank number. One decides whether the filled blanks match
 * accepted answers, and the other whether anything was typed at all. The other three build the
 * letter string of the correct answer for single-selection, multiple-selection and judgement
 * questions. They match option numbers against the standard answer and turn each matching option's
 * position into a letter.
 */
package net.ralrivel.wepass.function.work.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.Contants;
import net.ralrivel.wepass.entity.PaperOptionEntity;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.work.result.OtsPaperQuestionAnswer;
import net.ralrivel.wepass.function.work.result.answer.OtsAnswerPair;

public class OtsUtils {
	/**
     * 计算当前填空题是否正确
     */
	public static boolean computeBlankFillingIsRight(PaperQuestionEntity subEntity){
    	
    	if(subEntity.getUserBlankFillingAnswer() == null){
    		return false;
    	}
    	
		boolean isRight = true;
		Map<Integer,String> fillingUserAnswerMap = subEntity.getUserBlankFillingAnswer();
		List<OtsAnswerPair> answerPairList = subEntity.getAnswerPairList();
		// The user must have exactly as many entries as there are answer pairs. For example, three
		// blanks with two entries gives false. A key such as 1 is compared with a pair id as the
		// string "1".
		if(fillingUserAnswerMap != null && !fillingUserAnswerMap.isEmpty() && answerPairList != null && fillingUserAnswerMap.size() == answerPairList.size()){
			List<String> rightAnswerList = null;
			for(Map.Entry<Integer, String> entry : fillingUserAnswerMap.entrySet()){
				for(OtsAnswerPair answerPair : answerPairList){
					if(answerPair.getId().equals(String.valueOf(entry.getKey()))){
						rightAnswerList = answerPair.getContentList();
						// The match is exact String equality with the accepted contents, so a
						// difference in case or spacing counts as wrong.
						if(!rightAnswerList.contains(entry.getValue())){
							isRight = false;
							// This leaves only the inner loop. The outer loop keeps going, but
							// isRight stays false once set.
							break;
						}
					}
				}
			}
		}else{
			isRight = false;
		}
		
		return isRight;
	}
    
    /**
     * 计算当前填空题是否有作答
     */
    public static boolean computeBlankFillingIsCheck(PaperQuestionEntity subEntity){
    	
    	// True as soon as any blank holds a non-empty value; a null or empty map gives false.
    	if(subEntity.getUserBlankFillingAnswer() == null){
    		return false;
    	}
    	// Returns true on the first blank whose value is not empty, whatever its key.
    	Iterator<Integer> it = subEntity.getUserBlankFillingAnswer().keySet().iterator();
    	while(it.hasNext()){
    		String value = subEntity.getUserBlankFillingAnswer().get(it.next());
    		if(StringUtil.isNotEmpty(value)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * 返回单选题解析
     * @param answerChoice
     * @param subOptionList
     */
	public static String getSingleSelectionSolution(OtsPaperQuestionAnswer answerChoice,List<PaperOptionEntity> subOptionList){
    	StringBuilder solution = new StringBuilder();
    	// A null standard answer yields an empty string.
    	if(answerChoice!=null){
    		String solutionId = answerChoice.getId();
        	for(int temp=0 ; temp<subOptionList.size() ; temp++){
        		if(subOptionList.get(temp).getNumber().equals(solutionId)){
        			// The letter comes from the option's position in the list. For example, a
        			// match at index 1 takes CHOICE_OPTION_LETTER[1], so the list must not be
        			// longer than the table.
        			solution.append(Contants.CHOICE_OPTION_LETTER[temp]);
        		}
        	}
    	}
    	
    	return solution.toString();
    }
    
    /**
     * 返回多选题解析
     * @param answerChoice
     * @param subOptionList
     */
    public static String getMultiSelectionSolution(OtsPaperQuestionAnswer answerChoice,List<PaperOptionEntity> subOptionList){
    	StringBuilder solution = new StringBuilder();
    	if(answerChoice!=null){
    		List<String> choiceAnswerList = answerChoice.getIdList();
        	for(int temp=0 ; temp<subOptionList.size() ; temp++){
        		// Letters come out in option-list order, not in the order of idList, and ids that
        		// match no option are ignored.
        		if(choiceAnswerList.contains(subOptionList.get(temp).getNumber())){
        			solution.append(Contants.CHOICE_OPTION_LETTER[temp]);
        		}
        	}
    	}
    	
    	return solution.toString();
    }
    
    /**
     * 返回判断题解析
     * @param answerChoice
     * @param subOptionList
     */
    public static String getJudgementSolution(OtsPaperQuestionAnswer answerChoice,List<PaperOptionEntity> subOptionList){
    	StringBuilder solution = new StringBuilder();
    	if(answerChoice!=null){
    		String solutionId = answerChoice.getId();
        	for(int temp=0 ; temp<subOptionList.size() ; temp++){
        		if(subOptionList.get(temp).getNumber().equals(solutionId)){
        			// Same as the single-selection case, but the letter comes from
        			// JUDGE_OPTION_LETTER.
        			solution.append(Contants.JUDGE_OPTION_LETTER[temp]);
        		}
        	}
    	}
    	
    	return solution.toString();
    }
}
